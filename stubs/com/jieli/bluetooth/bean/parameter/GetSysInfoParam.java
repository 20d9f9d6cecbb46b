// Stand-in for the maker's Bluetooth SDK (not published): which attributes (bit mask) of a function to read.
package com.jieli.bluetooth.bean.parameter;

import com.jieli.bluetooth.bean.base.BaseParameter;

public class GetSysInfoParam extends BaseParameter {
    private final byte function;
    private final int mask;

    public GetSysInfoParam(byte function, int mask) {
        this.function = function;
        this.mask = mask;
    }

    public byte getFunction() {
        return function;
    }

    public int getMask() {
        return mask;
    }

    @Override
    public String toString() {
        return "GetSysInfoParam{" + "function=" + function + ", " + "mask=" + mask + "}";
    }
}
