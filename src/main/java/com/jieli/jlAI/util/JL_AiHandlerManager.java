package com.jieli.jlAI.util;

import android.os.Handler;
import android.os.Looper;

/**
 * The main-thread handler the AI parts post their callbacks to.
 */
public class JL_AiHandlerManager {
    private static final JL_AiHandlerManager instance = new JL_AiHandlerManager();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static JL_AiHandlerManager getInstance() {
        return instance;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }
}
