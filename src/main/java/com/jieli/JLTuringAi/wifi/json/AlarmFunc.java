/*
 * Holds the alarm data read from the func part of a service answer. The start and end dates, the
 * time of day and the memo text are all kept as plain strings.
 */
package com.jieli.JLTuringAi.wifi.json;

/**
 * An alarm or reminder the user asked for.
 */
public class AlarmFunc {
    private String startDate;
    private String endDate;
    private String time;
    private String memoContent;

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getTime() {
        return time;
    }

    public String getMemoContent() {
        return memoContent;
    }
}
