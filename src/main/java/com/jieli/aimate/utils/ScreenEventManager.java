/*
 * Watches the system screen-on, screen-off and unlock broadcasts and forwards each one to a single
 * listener on the main thread. The constructor registers a receiver at once. The receiver maps
 * each action to a type code, and notifyScreenEvent posts a task to a main-looper handler that
 * calls the matching listener method. getScreenState asks PowerManager directly rather than using
 * the last broadcast. release unregisters the receiver, drops pending tasks and clears the
 * listener and context; finalize also calls it.
 */
package com.jieli.aimate.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;

public class ScreenEventManager {
    private Handler mHandler;
    private Context mContext;
    private IScreenEventListener mScreenEventListener;
    private ScreenBroadcastReceiver mScreenBroadcastReceiver;

    /**
     * 亮屏
     */
    public static final int TYPE_SCREEN_ON = 0;
    /**
     * 灭屏
     */
    public static final int TYPE_SCREEN_OFF = 1;
    /**
     * 解锁
     */
    public static final int TYPE_USER_PRESENT = 2;


    /**
     * 构造函数
     */
    public ScreenEventManager(Context context) {
        // A null context fails here, before the handler or receiver are created.
        if (null == context)
            throw new NullPointerException("context must not be empty");
        mContext = context;
        // Bound to the context's main looper, so listener callbacks run on the main thread
        // whatever thread delivers the broadcast.
        mHandler = new Handler(mContext.getMainLooper());
        registerReceiver();
    }

    @Override
    protected void finalize() throws Throwable {
        release();
        super.finalize();
    }

    /**
     * 设置屏幕亮灭监听回调
     *
     * @param screenEventListener 回调接口
     */
    public void setScreenEventListener(IScreenEventListener screenEventListener) {
        // Only one listener is held: a new one replaces the old, and null silences callbacks while
        // the receiver stays registered.
        this.mScreenEventListener = screenEventListener;
    }

    /**
     * 获取当前屏幕状态
     *
     * @return 0: 屏幕亮  1: 屏幕灭  -1: 无法获取
     */
    public int getScreenState() {
        PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            boolean state;
            // isInteractive exists from API 20 (KITKAT_WATCH), and older releases fall back to
            // isScreenOn. Either way, true maps to TYPE_SCREEN_ON and false to TYPE_SCREEN_OFF.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                state = powerManager.isInteractive();
            } else {
                state = powerManager.isScreenOn();
            }
            return state ? TYPE_SCREEN_ON : TYPE_SCREEN_OFF;
        }
        // Only reached when the power service lookup returns null.
        return -1;
    }

    /**
     * 释放资源
     */
    public void release() {
        unregisterReceiver();
        // A null token removes every pending task, discarding screen events already posted but not
        // yet delivered.
        mHandler.removeCallbacksAndMessages(null);
        setScreenEventListener(null);
        mContext = null;
    }

    /**
     * 注册屏幕监听事件
     */
    private void registerReceiver() {
        // The null check keeps at most one receiver registered. unregisterReceiver resets the
        // field, so release can run again, for example from finalize after an explicit call,
        // without unregistering twice.
        if (mScreenBroadcastReceiver == null) {
            mScreenBroadcastReceiver = new ScreenBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            intentFilter.addAction(Intent.ACTION_USER_PRESENT);
            mContext.registerReceiver(mScreenBroadcastReceiver, intentFilter);
        }
    }

    /**
     * 注销屏幕监听事件
     */
    private void unregisterReceiver() {
        if (mScreenBroadcastReceiver != null) {
            mContext.unregisterReceiver(mScreenBroadcastReceiver);
            mScreenBroadcastReceiver = null;
        }
    }

    /**
     * 通知屏幕事件
     * @param type   事件类型
     */
    private void notifyScreenEvent(final  int type) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the task runs, not when it was posted, so clearing it
                // in between drops the event.
                if (null != mScreenEventListener) {
                    switch (type) {
                        case TYPE_SCREEN_OFF:
                            mScreenEventListener.onScreenOff();
                            break;
                        case TYPE_SCREEN_ON:
                            mScreenEventListener.onScreenOn();
                            break;
                        case TYPE_USER_PRESENT:
                            mScreenEventListener.onUserPresent();
                            break;
                    }
                }
            }
        });
    }

    private class ScreenBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                // A missing action, or any action other than the three in the filter, is ignored.
                if (!TextUtils.isEmpty(action)) {
                    switch (action) {
                        case Intent.ACTION_SCREEN_ON:
                            notifyScreenEvent(TYPE_SCREEN_ON);
                            break;
                        case Intent.ACTION_SCREEN_OFF:
                            notifyScreenEvent(TYPE_SCREEN_OFF);
                            break;
                        case Intent.ACTION_USER_PRESENT:
                            notifyScreenEvent(TYPE_USER_PRESENT);
                            break;
                    }
                }
            }
        }
    }
}
