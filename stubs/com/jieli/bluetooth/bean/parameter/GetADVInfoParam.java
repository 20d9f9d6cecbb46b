// Stand-in for the maker's Bluetooth SDK (not published): which ADV information to read (-1 all).
package com.jieli.bluetooth.bean.parameter;

import com.jieli.bluetooth.bean.base.BaseParameter;

public class GetADVInfoParam extends BaseParameter {
    private final int mask;

    public GetADVInfoParam(int mask) {
        this.mask = mask;
    }

    public int getMask() {
        return mask;
    }

    @Override
    public String toString() {
        return "GetADVInfoParam{" + "mask=" + mask + "}";
    }
}
