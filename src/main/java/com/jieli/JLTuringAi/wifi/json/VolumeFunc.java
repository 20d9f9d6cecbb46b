package com.jieli.JLTuringAi.wifi.json;

/**
 * A volume operation (1 louder).
 */
public class VolumeFunc {
    private int operate;

    public int getOperate() {
        return operate;
    }
}
