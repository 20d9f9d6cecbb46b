// Stand-in for the maker's Bluetooth SDK (not published): what the app may do with the Bluetooth link.
package com.jieli.bluetooth.interfaces.bluetooth;

import android.bluetooth.BluetoothDevice;

import java.util.UUID;

public interface IBluetoothOperation {
    boolean isScanning();

    boolean isBluetoothEnabled();

    void enableBluetooth();

    void disconnectBtDevice(BluetoothDevice device);

    BluetoothDevice getRemoteDevice(String address);

    void connectEdrDevice(BluetoothDevice device);

    void connectSPPDevice(BluetoothDevice device);

    boolean disconnectSPPDevice(BluetoothDevice device);

    boolean writeDataToSppDevice(BluetoothDevice device, byte[] data);

    boolean writeDataToBLEDevice(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, byte[] data);
}
