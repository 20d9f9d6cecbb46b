package com.jieli.jlAI.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.jieli.jlAI.bean.JL_Music;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds the application context of the AI parts; small helpers they share.
 */
public class CommonUtil {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    /** The manifest meta-data of that name, or null. */
    public static String getMetaData(Context ctx, String name) {
        try {
            ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            Object value = data == null ? null : data.get(name);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The tracks with a URL, each URL once, in their order. */
    public static List<JL_Music> removeNullOrRepeat(List<JL_Music> list) {
        List<JL_Music> result = new ArrayList<>();
        Set<String> urls = new HashSet<>();
        if (list == null) return result;
        for (JL_Music music : list) {
            if (music != null && !TextUtils.isEmpty(music.getUrl()) && urls.add(music.getUrl())) result.add(music);
        }
        return result;
    }
}
