// Stand-in for the maker's Bluetooth SDK (not published): the operations the app gets; the SPP paths of a
// stand-in device run on that device through the manager, others on a real socket (BluetoothSpp).
package com.jieli.bluetooth.impl;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.jieli.bluetooth.bean.HistoryBluetoothDevice;
import com.jieli.bluetooth.interfaces.IActionCallback;

import java.util.UUID;

public class BluetoothOperationImpl extends BluetoothSpp {
    private final JL_BluetoothManager manager;

    BluetoothOperationImpl(Context context, JL_BluetoothManager manager) {
        super(context);
        this.manager = manager;
    }

    @Override
    protected void onAdapterStatus(boolean on, boolean changed) {
        super.onAdapterStatus(on, changed);
        manager.dispatch(callback -> callback.onAdapterStatus(on, changed));
    }

    @Override
    protected void onBondStatus(BluetoothDevice device, int status) {
        super.onBondStatus(device, status);
        manager.dispatch(callback -> callback.onBondStatus(device, status));
    }

    @Override
    public boolean isScanning() {
        return manager.isScanning();
    }

    @Override
    public boolean isDeviceScanning() {
        return manager.isScanning();
    }

    @Override
    public void stopDeviceScan() {
        manager.stopDeviceScan();
    }

    @Override
    public boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    @Override
    public void enableBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && adapter.enable() && adapter.isEnabled()) onAdapterStatus(true, true);
    }

    @Override
    public void disconnectBtDevice(BluetoothDevice device) {
        manager.disconnect(device);
    }

    @Override
    public void disconnectBLEDevice(BluetoothDevice device) {
        manager.disconnect(device);
    }

    @Override
    public void connectEdrDevice(BluetoothDevice device) {
        manager.connect(device);
    }

    @Override
    public synchronized void connectSPPDevice(BluetoothDevice device) {
        if (device != null && StandInDevice.find(device.getAddress()) != null) manager.connect(device);
        else super.connectSPPDevice(device);
    }

    @Override
    public synchronized boolean disconnectSPPDevice(BluetoothDevice device) {
        if (device != null && StandInDevice.find(device.getAddress()) != null) {
            manager.disconnect(device);
            return true;
        }
        return super.disconnectSPPDevice(device);
    }

    @Override
    public synchronized boolean writeDataToSppDevice(BluetoothDevice device, byte[] data) {
        if (device != null && StandInDevice.find(device.getAddress()) != null) return manager.isConnected(device);
        return super.writeDataToSppDevice(device, data);
    }

    @Override
    public boolean writeDataToBLEDevice(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, byte[] data) {
        // Nothing is written here. The service and characteristic UUIDs and the bytes are ignored,
        // and the result is true just when data is non-null and the manager reports the device as
        // connected.
        return data != null && manager.isConnected(device);
    }

    @Override
    public void onSppStatus(BluetoothDevice device, int status) {
        manager.dispatch(callback -> callback.onSppStatus(device, status));
    }

    @Override
    public void onSppDataNotification(BluetoothDevice device, byte[] data) {
        manager.dispatch(callback -> callback.onSppDataNotification(device, data));
    }

    public void removeHistoryDevice(HistoryBluetoothDevice device, IActionCallback<HistoryBluetoothDevice> callback) {
        manager.removeHistoryDevice(device, callback);
    }
}
