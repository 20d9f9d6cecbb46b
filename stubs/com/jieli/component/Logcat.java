// Stand-in for the maker's component library (not published): log lines through android.util.Log.
package com.jieli.component;

import android.util.Log;

public class Logcat {
    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
