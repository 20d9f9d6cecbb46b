package com.jieli.aimate.bluetooth.bean;

/**
 * The FM radio's state on the device: frequency in MHz, playing or not, and band (0 from 87.5 MHz,
 * 1 from 76.0 MHz).
 */
public class FmStatusInfo {
    private final float freq;
    private final boolean play;
    private final int mode;

    public FmStatusInfo(float freq, boolean play, int mode) {
        this.freq = freq;
        this.play = play;
        this.mode = mode;
    }

    public float getFreq() {
        return freq;
    }

    public boolean isPlay() {
        return play;
    }

    public int getMode() {
        return mode;
    }
}
