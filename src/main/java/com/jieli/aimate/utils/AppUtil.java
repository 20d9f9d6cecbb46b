package com.jieli.aimate.utils;

import android.content.Context;
import android.os.SystemClock;

import com.jieli.aimate.bluetooth.connect.BluetoothConnectActivity;

/**
 * App-wide helpers.
 */
public class AppUtil {
    private static final long DOUBLE_CLICK_TIME = 500;
    private static long lastClickTime;

    /** The screen that scans for and connects a device. */
    public static Class<?> getConnectActivityClass() {
        return BluetoothConnectActivity.class;
    }

    /** True when called again within 500 ms of the last call. */
    public static boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < DOUBLE_CLICK_TIME;
        lastClickTime = now;
        return fast;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
