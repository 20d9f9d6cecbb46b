// Stand-in for the maker's Bluetooth SDK (not published): the bytes of a custom command.
package com.jieli.bluetooth.bean.parameter;

import com.jieli.bluetooth.bean.base.BaseParameter;

public class CustomParam extends BaseParameter {
    private final byte[] data;

    public CustomParam(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public String toString() {
        return "CustomParam{" + "data=" + java.util.Arrays.toString(data) + "}";
    }
}
