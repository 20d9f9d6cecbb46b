package com.jieli.aimate.bluetooth;

import android.bluetooth.BluetoothDevice;

import com.jieli.aimate.bluetooth.bean.Channel;
import com.jieli.aimate.bluetooth.bean.FmStatusInfo;
import com.jieli.bluetooth.bean.BleScanMessage;
import com.jieli.bluetooth.bean.base.CommandBase;

import java.util.List;

/**
 * The app's Bluetooth events, as BluetoothClient passes them on (on the main thread); each does
 * nothing unless overridden.
 */
public class BluetoothEventCallbackImpl {
    /** The adapter went on or off; the second flag tells whether this is a change. */
    public void onAdapterStatus(boolean isAdapterOnline, boolean isChanged) {
    }

    public void onDiscoveryStatus(boolean isScanning, boolean isStopByUser) {
    }

    public void onDiscovery(BluetoothDevice device) {
    }

    public void onDiscovery(BluetoothDevice device, BleScanMessage bleScanMessage) {
    }

    public void onShowDialog(BluetoothDevice device, BleScanMessage bleScanMessage) {
    }

    public void onMandatoryUpgrade() {
    }

    /** 0 disconnected, 1 connected, 2 failed, 3 connecting. */
    public void onConnection(BluetoothDevice device, int status) {
    }

    public void onDeviceCommand(BluetoothDevice device, CommandBase command) {
    }

    public void onDeviceData(BluetoothDevice device, byte[] data) {
    }

    /** The device's function changed: 1 music, 2 clock, 3 AUX, 4 FM. */
    public void onDeviceFunChange(byte deviceFun) {
    }

    /** The FM-transmit frequency in MHz. */
    public void onFrequencyTx(float frequency) {
    }

    public void onFmChannelsChange(List<Channel> channelList) {
    }

    public void onFmStatusChange(FmStatusInfo fmStatusInfo) {
    }
}
