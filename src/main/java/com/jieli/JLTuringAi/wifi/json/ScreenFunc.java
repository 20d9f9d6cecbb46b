package com.jieli.JLTuringAi.wifi.json;

/**
 * A screen operation (1 on).
 */
public class ScreenFunc {
    private int operate;

    public int getOperate() {
        return operate;
    }
}
