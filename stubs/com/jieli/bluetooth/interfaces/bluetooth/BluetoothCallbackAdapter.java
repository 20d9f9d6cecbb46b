// Stand-in for the maker's Bluetooth SDK (not published): an IBluetoothCallback whose methods do nothing,
// for listeners that want a few events.
package com.jieli.bluetooth.interfaces.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.os.ParcelUuid;

import com.jieli.bluetooth.bean.BleScanMessage;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;

import java.util.List;
import java.util.UUID;

public abstract class BluetoothCallbackAdapter implements IBluetoothCallback {
    public void onSppDataNotification(BluetoothDevice device, byte[] data) {}

    public void onSppStatus(BluetoothDevice device, int status) {}

    public void onDiscoveryStatus(boolean isBle, boolean discovery) {}

    public void onDiscovery(BluetoothDevice device) {}

    public void onDiscovery(BluetoothDevice device, BleScanMessage bleScanMessage) {}

    public void onDeviceUuidsDiscovery(BluetoothDevice device, ParcelUuid[] uuids) {}

    public void onConnection(BluetoothDevice device, int status) {}

    public void onBleConnection(BluetoothDevice device, int status) {}

    public void onBleDataBlockChanged(BluetoothDevice device, int block, int status) {}

    public void onBleServiceDiscovery(BluetoothDevice device, int status, List<BluetoothGattService> services) {}

    public void onBleDataNotification(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, byte[] data) {}

    public void onBleWriteStatus(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, byte[] data, int status) {}

    public void onBleNotificationStatus(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, boolean isEnable) {}

    public void onDeviceData(BluetoothDevice device, byte[] data) {}

    public void onDeviceCommand(BluetoothDevice device, CommandBase command) {}

    public void onDeviceVoiceData(BluetoothDevice device, byte[] data) {}

    public void onDeviceVadEnd(BluetoothDevice device) {}

    public void onError(BaseError error) {}

    public void onAdapterStatus(boolean isBle, boolean isEnable) {}

    public void onBondStatus(BluetoothDevice device, int status) {}

    public void onA2dpStatus(BluetoothDevice device, int status) {}

    public void onHfpStatus(BluetoothDevice device, int status) {}

    public void onShowDialog(BluetoothDevice device, BleScanMessage bleScanMessage) {}

    public void onBtDeviceConnectStatus(BluetoothDevice device, int status) {}

    public void onConnectionUpdated(BluetoothGatt gatt, int interval, int latency, int timeout, int status) {}
}
