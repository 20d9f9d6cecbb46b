package com.jieli.JLTuringAi.wifi.json;

/**
 * An interaction with the device.
 */
public class InteractivityFunc {
    private int operate;

    public int getOperate() {
        return operate;
    }
}
