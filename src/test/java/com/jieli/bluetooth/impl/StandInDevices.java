package com.jieli.bluetooth.impl;

/** Reaches the stand-in device connected now, to act on it as its own buttons would. */
public final class StandInDevices {
    private StandInDevices() {
    }

    public static StandInDevice connected() {
        return JL_BluetoothManager.getInstance(null).getConnectedStandIn();
    }

    /** Marks the connected stand-in device as needing a mandatory upgrade from its next connection on. */
    public static void needUpgrade() {
        connected().mandatoryUpgrade = true;
    }
}
