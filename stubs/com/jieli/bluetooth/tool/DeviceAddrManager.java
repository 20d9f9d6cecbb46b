// Stand-in for the maker's Bluetooth SDK (not published): the mapping between a device's BLE and classic (EDR)
// addresses, both ways, and the choice of link for upgrades.
package com.jieli.bluetooth.tool;

import com.jieli.bluetooth.impl.StandInDevice;

public class DeviceAddrManager {
    private static final DeviceAddrManager instance = new DeviceAddrManager();
    private boolean changeBleForUpgrade;

    public static DeviceAddrManager getInstance() {
        return instance;
    }

    /** The device's other address: EDR for a BLE address, BLE for an EDR one; null when unknown. */
    public String getDeviceAddr(String address) {
        if (address == null) return null;
        for (StandInDevice.Profile profile : StandInDevice.TABLE) {
            if (profile.address.equalsIgnoreCase(address)) return profile.edrAddress;
            if (profile.edrAddress.equalsIgnoreCase(address)) return profile.address;
        }
        return null;
    }

    public boolean isChangeBleForUpgrade() {
        return changeBleForUpgrade;
    }

    public void setChangeBleForUpgrade(boolean changeBleForUpgrade) {
        this.changeBleForUpgrade = changeBleForUpgrade;
    }
}
