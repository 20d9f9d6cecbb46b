// Stand-in for the maker's Bluetooth SDK (not published): ADV settings as LTV packets.
package com.jieli.bluetooth.bean.parameter;

import com.jieli.bluetooth.bean.base.BaseParameter;

public class SetADVInfoParam extends BaseParameter {
    private final byte[] data;

    public SetADVInfoParam(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public String toString() {
        return "SetADVInfoParam{" + "data=" + java.util.Arrays.toString(data) + "}";
    }
}
