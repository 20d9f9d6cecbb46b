package com.jieli.JLTuringAi.tasks;

import android.os.Handler;
import android.os.Looper;

import com.jieli.JLTuringAi.bean.AlarmEvent;
import com.jieli.JLTuringAi.database.AlarmDBManager;
import com.jieli.jlAI.util.CommonUtil;

import java.util.List;

/**
 * Fires the next voice reminder at its time: it tells the listener, removes the reminder and waits
 * for the one after it.
 */
public class MyTimerTask {
    public interface OnAlarmListener {
        void onAlarm(AlarmEvent alarmEvent);
    }

    private static MyTimerTask instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnAlarmListener listener;
    private AlarmEvent next;

    private final Runnable fire = new Runnable() {
        @Override
        public void run() {
            AlarmEvent event = next;
            next = null;
            if (event != null) {
                AlarmDBManager.getInstance(CommonUtil.getContext()).deleteAlarm(event.getId());
                if (listener != null) listener.onAlarm(event);
            }
            update();
        }
    };

    public static synchronized MyTimerTask getInstance() {
        if (instance == null) instance = new MyTimerTask();
        return instance;
    }

    public void setOnAlarmListener(OnAlarmListener listener) {
        this.listener = listener;
    }

    /** Reloads the reminders and waits for the earliest one still to come (overdue ones fire now). */
    public void update() {
        handler.removeCallbacks(fire);
        List<AlarmEvent> events = AlarmDBManager.getInstance(CommonUtil.getContext()).queryAlarmList(0, Long.MAX_VALUE);
        next = events == null ? null : events.get(0);
        if (next != null) handler.postDelayed(fire, Math.max(0, next.getDate() - System.currentTimeMillis()));
    }
}
