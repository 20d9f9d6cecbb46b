package com.jieli.JLTuringAi.iot.json;

/**
 * The answer to a device bind.
 */
public class DeviceBindResult {
    private int code;
    private String desc;

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
