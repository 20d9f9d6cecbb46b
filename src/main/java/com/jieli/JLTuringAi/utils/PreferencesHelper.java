package com.jieli.JLTuringAi.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The AI parts' preferences: the app's one preferences file, the same the component helper uses.
 */
public class PreferencesHelper {
    public static SharedPreferences getSharedPreferences(Context context) {
        return com.jieli.component.utils.PreferencesHelper.getSharedPreferences(context);
    }

    public static void putBooleanValue(Context context, String key, boolean value) {
        com.jieli.component.utils.PreferencesHelper.putBooleanValue(context, key, value);
    }

    public static void putStringValue(Context context, String key, String value) {
        com.jieli.component.utils.PreferencesHelper.putStringValue(context, key, value);
    }
}
