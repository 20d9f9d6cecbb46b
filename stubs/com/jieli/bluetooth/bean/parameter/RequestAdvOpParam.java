// Stand-in for the maker's Bluetooth SDK (not published): what the device asks of the phone (0 reload, 1 reboot).
package com.jieli.bluetooth.bean.parameter;

import com.jieli.bluetooth.bean.base.BaseParameter;

public class RequestAdvOpParam extends BaseParameter {
    private final int op;

    public RequestAdvOpParam(int op) {
        this.op = op;
    }

    public int getOp() {
        return op;
    }

    @Override
    public String toString() {
        return "RequestAdvOpParam{" + "op=" + op + "}";
    }
}
