/*
 * Robot-motion data from the service answer: one operation code.
 */
package com.jieli.JLTuringAi.wifi.json;

/**
 * A robot motion.
 */
public class MotionFunc {
    private int operate;

    public int getOperate() {
        return operate;
    }
}
