/*
 * Links the home screen to the Bluetooth client: a connection event with status 0 makes
 * MainActivity rebuild its pages in the disconnected layout, and a device-info-ready message
 * rebuilds them connected. The constructor registers both listeners, and release must be called to
 * remove them and drop the activity reference.
 */
package com.jieli.aimate.home;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Message;

import com.jieli.aimate.bluetooth.BluetoothClient;
import com.jieli.aimate.bluetooth.BluetoothEventCallbackImpl;
import com.jieli.component.utils.HandlerManager;

/**
 * 主页连接状态管理类
 */
public class HomeBluetoothController implements Handler.Callback {
    private MainActivity mMainActivity;
    /**
     * Calls super first so the base callback's handling still runs; status values other than 0 are
     * ignored.
     */
    private final BluetoothEventCallbackImpl mBluetoothEventCallback = new BluetoothEventCallbackImpl() {
        @Override
        public void onConnection(BluetoothDevice device, int status) {
            super.onConnection(device, status);
            switch (status) {
                case 0:
                    mMainActivity.onBluetoothDisconnection();
                    break;
            }
        }
    };

    public HomeBluetoothController(MainActivity mainActivity) {
        mMainActivity = mainActivity;
        BluetoothClient.getInstance().registerEventListener(mBluetoothEventCallback);
        HandlerManager.getInstance().addMsgCallback(this);
    }

    /**
     * Removes the message callback before clearing the activity; a message that still arrives is
     * then stopped by the null check in handleMessage.
     */
    public void release() {
        HandlerManager.getInstance().removeMsgCallback(this);
        mMainActivity = null;
        BluetoothClient.getInstance().unregisterEventListener(mBluetoothEventCallback);
    }

    public boolean isConnected() {
        return BluetoothClient.getInstance().isConnected();
    }

    @Override
    public boolean handleMessage(Message message) {
        if (mMainActivity == null) return false;
        switch (message.what) {
            // Only MSG_DEVICE_INFO_READY rebuilds the pages in their connected layout.
            case BluetoothClient.MSG_DEVICE_INFO_READY:
                mMainActivity.onBluetoothConnection();
                break;
        }
        // Returns false even after acting, which under the Handler.Callback contract reports the
        // message as not consumed.
        return false;
    }
}
