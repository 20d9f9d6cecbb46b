// Stand-in for the maker's component library (not published): the main-thread handler; each message
// sent to it reaches every registered callback.
package com.jieli.component.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

public class HandlerManager {
    private static final HandlerManager instance = new HandlerManager();
    private final List<Handler.Callback> callbacks = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            for (Handler.Callback callback : new ArrayList<>(callbacks)) {
                callback.handleMessage(msg);
            }
            return true;
        }
    });

    public static HandlerManager getInstance() {
        return instance;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public void addMsgCallback(Handler.Callback callback) {
        if (callback != null && !callbacks.contains(callback)) callbacks.add(callback);
    }

    public void removeMsgCallback(Handler.Callback callback) {
        callbacks.remove(callback);
    }
}
