// Stand-in for the maker's Bluetooth SDK (not published): the context the SDK was started with.
package com.jieli.bluetooth.utils;

import android.content.Context;

public class CommonUtil {
    private static Context mainContext;

    public static void setMainContext(Context context) {
        mainContext = context.getApplicationContext();
    }

    public static Context getMainContext() {
        return mainContext;
    }
}
