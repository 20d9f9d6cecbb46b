// Stand-in for the maker's Bluetooth SDK (not published): a block of data.
package com.jieli.bluetooth.bean.parameter;

import com.jieli.bluetooth.bean.base.BaseParameter;

public class DataParam extends BaseParameter {
    private final byte[] data;

    public DataParam(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public String toString() {
        return "DataParam{" + "data=" + java.util.Arrays.toString(data) + "}";
    }
}
