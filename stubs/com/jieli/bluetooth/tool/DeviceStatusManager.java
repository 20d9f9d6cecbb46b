// Stand-in for the maker's Bluetooth SDK (not published): the last ADV information and device information
// each device answered with.
package com.jieli.bluetooth.tool;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.response.ADVInfoResponse;
import com.jieli.bluetooth.bean.response.TargetInfoResponse;

import java.util.HashMap;
import java.util.Map;

public class DeviceStatusManager {
    private static final DeviceStatusManager instance = new DeviceStatusManager();
    private final Map<String, ADVInfoResponse> advInfo = new HashMap<>();
    private final Map<String, TargetInfoResponse> deviceInfo = new HashMap<>();

    public static DeviceStatusManager getInstance() {
        return instance;
    }

    public ADVInfoResponse getAdvInfo(BluetoothDevice device) {
        return device == null ? null : advInfo.get(device.getAddress());
    }

    public TargetInfoResponse getDeviceInfo(BluetoothDevice device) {
        return device == null ? null : deviceInfo.get(device.getAddress());
    }

    public void updateAdvInfo(BluetoothDevice device, ADVInfoResponse response) {
        if (device != null && response != null) advInfo.put(device.getAddress(), response);
    }

    public void updateDeviceInfo(BluetoothDevice device, TargetInfoResponse response) {
        if (device != null && response != null) deviceInfo.put(device.getAddress(), response);
    }
}
