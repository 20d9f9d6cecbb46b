/*
 * Defines what a device-connection screen needs from its presenter: attaching its view controller,
 * connecting and disconnecting Bluetooth devices, controlling BLE scanning, rebooting a device,
 * stopping advertisement-info notifications, and reading or removing saved device history. Removal
 * reports through an IActionCallback typed on the history record, the same contract used for
 * removal in HistoryDeviceFragment.
 */
package com.jieli.ac693x.connect;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.HistoryBluetoothDevice;
import com.jieli.bluetooth.interfaces.IActionCallback;
import com.jieli.bluetooth.interfaces.bluetooth.CommandCallback;

import java.util.List;

public interface IDeviceConnectPresenter {
    void setViewController(IDeviceConnectViewController controller);

    void release();

    void connectEdrDevice(String address);

    void connectBtDevice(final BluetoothDevice device);

    void disconnectBtDevice();

    BluetoothDevice getConnectedBtDevice();

    BluetoothDevice getMappedEdrDevice(BluetoothDevice device);

    boolean isConnecting(BluetoothDevice device);

    boolean isConnectedDevice(String address);

    boolean isBtDeviceBonded(String address);

    void startBleScan();

    void stopBleScan();

    boolean isBleScanning();

    void reboot(BluetoothDevice device);

    void stopDeviceNotifyAdvInfo(CommandCallback callback);

    List<HistoryBluetoothDevice> getHistoryBtDeviceList();

    void removeHistoryBtDevice(HistoryBluetoothDevice device, IActionCallback<HistoryBluetoothDevice> callback);
}
