// Stand-in for the maker's Bluetooth SDK (not published): how to reboot (0 reboot).
package com.jieli.bluetooth.bean.parameter;

import com.jieli.bluetooth.bean.base.BaseParameter;

public class RebootDeviceParam extends BaseParameter {
    private final int op;

    public RebootDeviceParam(int op) {
        this.op = op;
    }

    public int getOp() {
        return op;
    }

    @Override
    public String toString() {
        return "RebootDeviceParam{" + "op=" + op + "}";
    }
}
