// Stand-in for the maker's Bluetooth SDK (not published): one attribute of a device function, a type and its bytes.
package com.jieli.bluetooth.bean.base;

public class AttrBean {
    private final int type;
    private final byte[] attrData;

    public AttrBean(int type, byte[] attrData) {
        this.type = type;
        this.attrData = attrData == null ? new byte[0] : attrData;
    }

    public int getType() {
        return type;
    }

    public byte[] getAttrData() {
        return attrData;
    }
}
