// Stand-in for the maker's Bluetooth SDK (not published): whether the device pushes its ADV information (0 stop).
package com.jieli.bluetooth.bean.parameter;

import com.jieli.bluetooth.bean.base.BaseParameter;

public class SetDeviceNotifyAdvInfoParam extends BaseParameter {
    private final int op;

    public SetDeviceNotifyAdvInfoParam(int op) {
        this.op = op;
    }

    public int getOp() {
        return op;
    }

    @Override
    public String toString() {
        return "SetDeviceNotifyAdvInfoParam{" + "op=" + op + "}";
    }
}
