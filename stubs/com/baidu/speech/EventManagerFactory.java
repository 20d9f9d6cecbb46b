// Stand-in for the Baidu speech SDK (not on a served registry): a wake-up engine without a model.
// "wp.start" answers "wp.enter", "wp.stop" answers "wp.exit"; other commands answer "wp.error".
package com.baidu.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class EventManagerFactory {
    /**
     * name is ignored, so every manager here acts as a wake-up engine, while the SDK picks the
     * engine by it.
     */
    public static EventManager create(Context context, final String name) {
        return new EventManager() {
            private final List<EventListener> listeners = new ArrayList<>();
            private final Handler handler = new Handler(Looper.getMainLooper());

            @Override
            public void registerListener(EventListener listener) {
                listeners.add(listener);
            }

            @Override
            public void unregisterListener(EventListener listener) {
                listeners.remove(listener);
            }

            @Override
            public void send(String command, String params, byte[] data, int offset, int length) {
                final String event = "wp.start".equals(command) ? "wp.enter"
                        : "wp.stop".equals(command) ? "wp.exit" : "wp.error";
                final String answer = "wp.error".equals(event) ? "{\"error\":1,\"desc\":\"unknown command " + command + "\"}" : "{}";
                handler.post(() -> {
                    for (EventListener listener : listeners) listener.onEvent(event, answer, null, 0, 0);
                });
            }
        };
    }
}
