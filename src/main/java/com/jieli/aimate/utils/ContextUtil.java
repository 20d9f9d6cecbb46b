/*
 * Keeps the application context from init so code without a Context, such as DbHelper, can reach
 * it; null before init.
 */
package com.jieli.aimate.utils;

import android.content.Context;

/**
 * Holds the application context.
 */
public class ContextUtil {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
