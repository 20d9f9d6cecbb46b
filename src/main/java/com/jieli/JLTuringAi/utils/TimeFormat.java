package com.jieli.JLTuringAi.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time text.
 */
public class TimeFormat {
    /** The cloud's date and time, as AlarmImpl joins them: "2019-05-01 08:30:00". */
    public static final String yyyyMMddHHmmss = "yyyy-MM-dd HH:mm:ss";

    /** Milliseconds of the date in that pattern, or 0 when it does not parse. */
    public static long getDateMillTime(String date, String pattern) {
        try {
            Date parsed = new SimpleDateFormat(pattern, Locale.CHINA).parse(date);
            return parsed == null ? 0 : parsed.getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static String formatYMDHMS(long time) {
        return new SimpleDateFormat(yyyyMMddHHmmss, Locale.CHINA).format(new Date(time));
    }

    /** Seconds as "HH:mm:ss". */
    public static String getHHMMSSFormatValue(int seconds) {
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
