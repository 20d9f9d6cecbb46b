/*
 * Manages a classic Bluetooth serial link (RFCOMM on the SPP UUID) to one device at a time, on top
 * of the profile base class. connectSPPDevice picks one of three paths: report an existing link,
 * pair first, or start a ConnectionThread. After pairing, onBondStatus resumes the connection.
 * ConnectionThread opens the socket and its streams, records the connected device and starts
 * ReceiveDataThread, which forwards every chunk it reads to onSppDataNotification until the stream
 * fails. The device fields, socket and streams are shared by these threads and the synchronized
 * public methods, and notifySppState both reports to onSppStatus and clears the device fields.
 */
package com.jieli.bluetooth.impl;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.jieli.bluetooth.constant.BluetoothConstant;
import com.jieli.bluetooth.tool.DeviceAddrManager;
import com.jieli.bluetooth.utils.BluetoothUtil;
import com.jieli.bluetooth.utils.CommonUtil;
import com.jieli.bluetooth.utils.JL_Log;

import java.io.InputStream;
import java.io.OutputStream;

public abstract class BluetoothSpp extends BluetoothBreProfiles {
    /**
     * Set only by connectSPPDevice when a pairing request succeeds; onBondStatus consumes it to
     * start the SPP link, and disconnectSPPDevice clears it.
     */
    private boolean isNeedConnectSpp;//配对成功后是否需要连接SPP
    /**
     * mConnectingSppDevice is non-null from the start of an attempt until notifySppState reports a
     * state other than 3 or a disconnect clears it. mConnectedDevice is set only after the socket
     * connects. Reports for mLastDevice are swallowed by notifySppState.
     */
    private BluetoothDevice mConnectingSppDevice, mConnectedDevice, mLastDevice;
    private BluetoothSerialReceiver mBluetoothSerialReceiver;
    private ConnectionThread mConnectionThread;
    private ReceiveDataThread mReceiveDataThread;

    /**
     * Written by ConnectionThread and closed and nulled by disconnectSPPDevice; ReceiveDataThread
     * reads the input stream field on every pass of its loop.
     */
    private BluetoothSocket bluetoothSocket;
    private InputStream bluetoothInputStream;
    private OutputStream bluetoothOutputStream;

    public BluetoothSpp(Context context) {
        super(context);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    protected void onAdapterStatus(boolean on, boolean enable) {
        super.onAdapterStatus(on, enable);
        // The device fields are dropped here without any state report, so isSppConnecting returns
        // false afterwards.
        if (!on) {
            mConnectingSppDevice = null;
            mConnectedDevice = null;
        }
    }

    public BluetoothDevice getLastDevice() {
        return mLastDevice;
    }

    public void setLastDevice(BluetoothDevice lastDevice) {
        this.mLastDevice = lastDevice;
    }

    protected boolean isNeedConnectSpp() {
        return isNeedConnectSpp;
    }

    /**
     * SPP是否在连接中
     *
     * @return boolean
     */
    public boolean isSppConnecting() {
        JL_Log.i(TAG, "-isSppConnecting- mConnectingSppDevice : " + mConnectingSppDevice);
        return mConnectingSppDevice != null;
    }

    /**
     * 获取SPP连接中的设备
     *
     * @return BluetoothDevice
     */
    public BluetoothDevice getSppConnectingDevice() {
        return mConnectingSppDevice;
    }

    public void setConnectingSppDevice(BluetoothDevice device) {
        mConnectingSppDevice = device;
    }

    /**
     * SPP连接设备
     *
     * @param device 蓝牙设备
     */
    @Override
    public synchronized void connectSPPDevice(BluetoothDevice device) {
        if (isDeviceScanning()) {
            stopDeviceScan();
        }

        // Example: if the same device is already connected, 4 is reported and nothing else
        // happens. If a different device is connected, it becomes mLastDevice before the
        // disconnect, so its 0 report takes the mLastDevice branch of notifySppState
        // (disconnectByProfiles) instead of reaching onSppStatus.
        if (mConnectedDevice != null) {
            if (BluetoothUtil.deviceEquals(mConnectedDevice, device)) {
                JL_Log.i(TAG, "-connectSPPDevice- connecting, mConnectedDevice : " + mConnectedDevice.getName());
                notifySppState(device, 4);
                return;
            } else {
                mLastDevice = mConnectedDevice;
                disconnectSPPDevice(mConnectedDevice);
            }
        }
        // A repeated call for a device still mid-connect only reports 3 again and starts no second
        // thread.
        if (BluetoothUtil.deviceEquals(mConnectingSppDevice, device)) {
            JL_Log.i(TAG, "-connectSPPDevice- CONNECTION_CONNECTING ");
            notifySppState(device, 3);
            return;
        }
        // The null and LE-only checks below apply to what getCacheEdrDevice returns, not to the
        // argument passed in.
        device = getCacheEdrDevice(device);

        JL_Log.i(TAG, "-connectSPPDevice- device : " + (device == null ? "null" : device.getName()));
        //只有SPP设备或者双模设备才可以进行连接
        if (device == null || device.getType() == BluetoothDevice.DEVICE_TYPE_LE) {
            JL_Log.w(TAG, "-connectSPPDevice- ret : false....... ");
            notifySppState(device, 2);
        } else {
            // For an unpaired device, a successful tryToPair stores the device as connecting and
            // sets isNeedConnectSpp, so a later BOND_BONDED in onBondStatus calls startConnectSpp.
            boolean isPair = isPaired(device);
            JL_Log.i(TAG, "-connectSPPDevice- isPaired : " + isPair);
            if (!isPair) {//未配对，先进行SPP配对
                boolean ret = tryToPair(device);
                JL_Log.i(TAG, "-connect spp- pair ret : " + ret);
                isNeedConnectSpp = ret;
                if (!ret) {//配对没有成功,直接调用配对失败回调
                    notifySppState(device, 2);
                } else {
                    mConnectingSppDevice = device;//等到配对成功后再进行SPP连接
                }
            } else {//已经配对，直接进行SPP连接
                startConnectSpp(device);
            }
        }
    }

    private void startConnectSpp(BluetoothDevice device) {
        JL_Log.i(TAG, "-startConnectSpp- device : " + (device == null ? "null" : device.getName())
                + ", mConnectionThread : " + mConnectionThread);
        // Refuses to start a second ConnectionThread while one is inside its blocking connect;
        // that thread clears isSppConnecting and this field in its finally block.
        if (device != null && (mConnectionThread == null ||
                !mConnectionThread.isSppConnecting)) {
            mConnectingSppDevice = device;
            mConnectionThread = new ConnectionThread(device);
            mConnectionThread.start();
        }
    }

    /**
     * 已经连接上的蓝牙设备
     *
     * @return BluetoothDevice
     */
    protected BluetoothDevice getConnectedSPPDevice() {
        return mConnectedDevice;
    }

    /**
     * SPP断开设备的连接
     *
     * @param device 蓝牙设备
     * @return boolean true 操作成功
     */
    @Override
    public synchronized boolean disconnectSPPDevice(BluetoothDevice device) {
        JL_Log.i(TAG, "-disconnectSPPDevice- device : " + (device == null ? "null" : device.getName()));

        // A null device means whatever is connected; a non-null device that differs from the
        // connected one is refused with false.
        if (device != null && !BluetoothUtil.deviceEquals(device, mConnectedDevice)) {
            return false;
        }

        if (isDeviceScanning()) {
            stopDeviceScan();
        }

        if (isNeedConnectSpp) {
            isNeedConnectSpp = false;
        }
        // Closing the socket makes a blocking read in ReceiveDataThread throw, which ends that
        // thread; it is let go here, so the next connection starts a reader of its own.
        mReceiveDataThread = null;
        // Each close failure is only logged, so the remaining socket and streams are still closed
        // and nulled.
        if (bluetoothSocket != null) {
            try {
                bluetoothSocket.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            bluetoothSocket = null;
        }

        if (bluetoothInputStream != null) {
            try {
                bluetoothInputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            bluetoothInputStream = null;
        }

        if (bluetoothOutputStream != null) {
            try {
                bluetoothOutputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            bluetoothOutputStream = null;
        }

        // A device that is only connecting is cleared silently. A connected device gets a 0
        // report, sent before the field is nulled because notifySppState compares it with
        // mLastDevice.
        if (mConnectingSppDevice != null) {
            mConnectingSppDevice = null;
        }
        if (mConnectedDevice != null) {
            notifySppState(mConnectedDevice, 0);
            mConnectedDevice = null;
        }
        return true;
    }

    /**
     * SPP写数据
     *
     * @param device 蓝牙设备
     * @param data   需要写给SPP设备的数据
     * @return boolean true 写成功
     */
    @Override
    public synchronized boolean writeDataToSppDevice(BluetoothDevice device, byte[] data) {
        // Returns false for null data, for a device other than the connected one, or when no
        // stream is open; an exception from write also yields false instead of propagating. The
        // write runs on the caller's thread while holding this object's lock.
        if (data == null) {
            JL_Log.w(TAG, "-writeDataToSppDevice- data is null.");
            return false;
        }
        if (!BluetoothUtil.deviceEquals(device, mConnectedDevice)) {
            JL_Log.w(TAG, "-writeDataToSppDevice- device not equals.");
            return false;
        }
        if (bluetoothOutputStream == null) {
            JL_Log.w(TAG, "-writeDataToSppDevice- bluetoothOutputStream is null.");
            return false;
        }
        try {
            bluetoothOutputStream.write(data);
        } catch (Exception e) {
            JL_Log.w(TAG, "-writeDataToSppDevice- have an exception : " + e.toString());
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 注册蓝牙广播
     */
    private void registerReceiver() {
        // The null check stops a second registration; unregisterReceiver nulls the field, so
        // registering again is possible afterwards.
        if (mBluetoothSerialReceiver == null) {
            mBluetoothSerialReceiver = new BluetoothSerialReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
            filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            CommonUtil.getMainContext().registerReceiver(mBluetoothSerialReceiver, filter);
        }
    }

    /**
     * 注销蓝牙广播
     */
    private void unregisterReceiver() {
        if (mBluetoothSerialReceiver != null) {
            CommonUtil.getMainContext().unregisterReceiver(mBluetoothSerialReceiver);
            mBluetoothSerialReceiver = null;
        }
    }

    /**
     * 蓝牙SPP连接中
     */
    private class ConnectionThread extends Thread {
        private BluetoothDevice mDevice;
        /**
         * True only while the socket connect is in progress; startConnectSpp reads it to reject
         * overlapping attempts.
         */
        private boolean isSppConnecting;

        private ConnectionThread(BluetoothDevice device) {
            super("ConnectionThread");
            mDevice = device;
        }

        @Override
        public synchronized void run() {
            JL_Log.i(TAG, "spp connect start. mDevice : " + BluetoothUtil.printBtDeviceInfo(mDevice));
            if (mDevice != null) {
                // Becomes 0 only after connect and both streams succeed. A device without the SPP
                // profile UUID, or any exception, leaves it at 2.
                int connRet = 2;
                try {
                    isSppConnecting = true;
                    mConnectingSppDevice = mDevice;
                    notifySppState(mDevice, 3);

                    if (BluetoothUtil.deviceHasProfile(mDevice, BluetoothConstant.UUID_SPP)) {
                        bluetoothSocket = mDevice.createRfcommSocketToServiceRecord(BluetoothConstant.UUID_SPP);
                        bluetoothSocket.connect();

                        bluetoothInputStream = bluetoothSocket.getInputStream();
                        bluetoothOutputStream = bluetoothSocket.getOutputStream();
                        connRet = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    JL_Log.e(TAG, "spp connect occurred exception : " + e.getMessage());
                } finally {
                    isSppConnecting = false;
                    // Cleared in finally, so startConnectSpp can launch a new attempt even after
                    // an exception.
                    mConnectionThread = null;
                }
                // On failure, disconnectSPPDevice(null) closes any half-opened socket and clears
                // the connecting device (no 0 report, since nothing is connected yet); then 2 is
                // reported for mDevice.
                if (connRet != 0) {//连接失败
                    JL_Log.e(TAG, "spp connect failed.");
                    disconnectSPPDevice(null);
                    notifySppState(mDevice, connRet);
                } else {
                    JL_Log.i(TAG, "spp connect ok.");
                    // Set before 1 is reported, so a write issued from the onSppStatus callback
                    // already matches the connected device; reporting 1 also clears
                    // mConnectingSppDevice.
                    mConnectedDevice = mDevice;
                    notifySppState(mDevice, 1);
                    startReceiveDataThread();
                }
            }
            JL_Log.i(TAG, "ConnectionThread exit");
        }
    }

    /**
     * 蓝牙广播接收器
     */
    private class BluetoothSerialReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both ACL events are only logged; connection state here is driven by the socket, not
            // by these broadcasts.
            if (intent != null) {
                String action = intent.getAction();
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                //根据实际业务需求再进行相关的处理
                if (!TextUtils.isEmpty(action) && device != null) {
                    switch (action) {
                        case BluetoothDevice.ACTION_ACL_CONNECTED:
                            JL_Log.i(TAG, "BluetoothSerialReceiver: ACTION_ACL_CONNECTED, device : " + BluetoothUtil.printBtDeviceInfo(device));
                            break;
                        case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                            JL_Log.i(TAG, "BluetoothSerialReceiver: ACTION_ACL_DISCONNECTED, device : " + BluetoothUtil.printBtDeviceInfo(device));
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    @Override
    protected void onBondStatus(BluetoothDevice device, int status) {
        super.onBondStatus(device, status);
        JL_Log.w(TAG, "spp -onBondStatus- device : " + BluetoothUtil.printBtDeviceInfo(device) + ", status : " + status
                + ",isNeedConnectSpp : " + isNeedConnectSpp + ", mConnectingSppDevice : " + BluetoothUtil.printBtDeviceInfo(mConnectingSppDevice));
        // Ignores null and LE-only devices; bonding of dual-mode or classic devices goes on.
        if (device == null || device.getType() == BluetoothDevice.DEVICE_TYPE_LE) return;

        // Reacts only to bonding of the device this class itself asked to pair. BONDED starts the
        // socket connection. NONE counts as a failed pairing: the BLE link for the address mapped
        // by DeviceAddrManager is disconnected and 2 is reported. Other bond states are ignored
        // and the flag stays set.
        if (isNeedConnectSpp && BluetoothUtil.deviceEquals(mConnectingSppDevice, device)) {
            switch (status) {
                case BluetoothDevice.BOND_BONDED:
                    isNeedConnectSpp = false;
                    startConnectSpp(device);
                    break;
                case BluetoothDevice.BOND_NONE:
                    isNeedConnectSpp = false;
                    disconnectBLEDevice(getRemoteDevice(DeviceAddrManager.getInstance().getDeviceAddr(device.getAddress())));
                    notifySppState(device, 2);
                    break;
                default:
                    break;
            }
        }
    }

    private void notifySppState(BluetoothDevice device, int sppState) {
        // Reports for mLastDevice never reach onSppStatus and leave the device fields untouched;
        // on 2 or 0 the device is handed to disconnectByProfiles instead.
        if (mLastDevice != null && BluetoothUtil.deviceEquals(device, mLastDevice)) {
            JL_Log.i(TAG, "-notifySppState- mLastDevice ： " + mLastDevice.getName());
            if (sppState == 2 || sppState == 0) {
                disconnectByProfiles(mLastDevice);
            }
            return;
        }
        JL_Log.i(TAG, "-notifySppState- status ： " + sppState);
        onSppStatus(device, sppState);
        // Example: 3 leaves both fields as they are; 1 or 4 clears only the connecting device; 0
        // or 2 clears both the connecting and the connected device.
        if (sppState != 3) {
            mConnectingSppDevice = null;
            if (sppState == 0 || sppState == 2) {
                mConnectedDevice = null;
            }
        }
    }

    private void startReceiveDataThread() {
        // At most one reader runs; it or a disconnect clears this field.
        if (mReceiveDataThread == null) {
            mReceiveDataThread = new ReceiveDataThread();
            mReceiveDataThread.start();
        }
    }

    private class ReceiveDataThread extends Thread {
        public ReceiveDataThread() {
            super("ReceiveDataThread");
        }

        @Override
        public void run() {
            JL_Log.i(TAG, "ReceiveDataThread start.");
            // The 4096-byte buffer is reused; each read's bytes are copied into an array of
            // exactly len, so listeners never see stale trailing bytes.
            byte[] inByte = new byte[1024 * 4];
            int len;
            do {
                try {
                    len = bluetoothInputStream.read(inByte);
                    // A read of 0 or -1 is retried after 30 ms rather than ending the loop; only
                    // an exception or a nulled stream field stops it.
                    if (len <= 0) {
                        Thread.sleep(30);
                        continue;
                    }
                    byte[] res = new byte[len];
                    System.arraycopy(inByte, 0, res, 0, res.length);
                    // Passes mConnectedDevice as it stands at that moment, which a concurrent
                    // disconnect may have nulled.
                    onSppDataNotification(mConnectedDevice, res);
                } catch (Exception ex) {
                    JL_Log.e(TAG, "-ReceiveDataThread- have an exception : " + ex.toString());
                    ex.printStackTrace();
                    break;
                }
            } while (bluetoothInputStream != null);

            // The loop ends on a read exception or once the stream has been nulled; this teardown
            // then reports state 0 for the connected device. A reader already let go by a
            // disconnect leaves the next connection alone.
            if (mReceiveDataThread == this) {
                disconnectSPPDevice(null);
                mReceiveDataThread = null;
            }
            JL_Log.i(TAG, "ReceiveDataThread exit");
        }
    }
}
