// Stand-in for the maker's Bluetooth SDK (not published): Bluetooth device helpers.
package com.jieli.bluetooth.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.ParcelUuid;

import com.jieli.bluetooth.tool.DeviceAddrManager;

import java.util.UUID;

public class BluetoothUtil {
    public static boolean deviceEquals(BluetoothDevice a, BluetoothDevice b) {
        return a != null && b != null && a.getAddress().equalsIgnoreCase(b.getAddress());
    }

    public static String printBtDeviceInfo(BluetoothDevice device) {
        return device == null ? "null" : device.getName() + "(" + device.getAddress() + ")";
    }

    public static boolean deviceHasProfile(BluetoothDevice device, UUID uuid) {
        ParcelUuid[] uuids = device == null ? null : device.getUuids();
        if (uuids == null) return false;
        for (ParcelUuid parcelUuid : uuids) {
            if (parcelUuid.getUuid().equals(uuid)) return true;
        }
        return false;
    }

    public static BluetoothDevice getRemoteDevice(String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(address)) return null;
        return adapter.getRemoteDevice(address);
    }

    /** The same device, by either of its addresses. */
    public static boolean isMatchDevice(String address, String other) {
        if (address == null || other == null) return false;
        return address.equalsIgnoreCase(other) || other.equalsIgnoreCase(DeviceAddrManager.getInstance().getDeviceAddr(address));
    }
}
