// Stand-in for the maker's Bluetooth SDK (not published): the classic-Bluetooth side of the link: adapter and
// bond events, pairing, and the address mapping of the stand-in devices.
package com.jieli.bluetooth.impl;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothOperation;
import com.jieli.bluetooth.tool.DeviceAddrManager;
import com.jieli.bluetooth.utils.BluetoothUtil;
import com.jieli.bluetooth.utils.JL_Log;

public abstract class BluetoothBreProfiles implements IBluetoothOperation {
    protected final String TAG = getClass().getSimpleName();

    public BluetoothBreProfiles(Context context) {
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(intent.getAction())) {
                    onBondStatus(intent.<BluetoothDevice>getParcelableExtra(BluetoothDevice.EXTRA_DEVICE),
                            intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE));
                } else {
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
                    if (state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_OFF) {
                        onAdapterStatus(state == BluetoothAdapter.STATE_ON, true);
                    }
                }
            }
        }, filter);
    }

    protected void onAdapterStatus(boolean on, boolean changed) {
    }

    protected void onBondStatus(BluetoothDevice device, int status) {
    }

    public abstract boolean isDeviceScanning();

    public abstract void stopDeviceScan();

    public abstract void disconnectBLEDevice(BluetoothDevice device);

    public abstract void onSppStatus(BluetoothDevice device, int status);

    public abstract void onSppDataNotification(BluetoothDevice device, byte[] data);

    /** The classic (EDR) device of a BLE device, or the device itself. */
    public BluetoothDevice getCacheEdrDevice(BluetoothDevice device) {
        if (device == null || device.getType() == BluetoothDevice.DEVICE_TYPE_CLASSIC) return device;
        String edr = DeviceAddrManager.getInstance().getDeviceAddr(device.getAddress());
        BluetoothDevice edrDevice = StandInDevice.find(device.getAddress()) != null
                && !device.getAddress().equalsIgnoreCase(edr) ? getRemoteDevice(edr) : null;
        return edrDevice == null ? device : edrDevice;
    }

    public boolean isPaired(BluetoothDevice device) {
        return device != null && device.getBondState() == BluetoothDevice.BOND_BONDED;
    }

    public boolean tryToPair(BluetoothDevice device) {
        return device != null && device.createBond();
    }

    @Override
    public BluetoothDevice getRemoteDevice(String address) {
        return BluetoothUtil.getRemoteDevice(address);
    }

    /** Drops the device's audio profiles; the stand-in devices have none. */
    public void disconnectByProfiles(BluetoothDevice device) {
        JL_Log.i(TAG, "disconnectByProfiles " + BluetoothUtil.printBtDeviceInfo(device));
    }
}
