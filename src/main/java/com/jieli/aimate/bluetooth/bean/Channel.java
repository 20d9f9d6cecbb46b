package com.jieli.aimate.bluetooth.bean;

/**
 * A stored FM channel: its number on the device and its frequency in MHz.
 */
public class Channel {
    private final byte index;
    private final float freq;

    public Channel(byte index, float freq) {
        this.index = index;
        this.freq = freq;
    }

    public byte getIndex() {
        return index;
    }

    public float getFreq() {
        return freq;
    }
}
