// Stand-in for the maker's Bluetooth SDK (not published): an operation of a device function.
package com.jieli.bluetooth.bean.parameter;

import com.jieli.bluetooth.bean.base.BaseParameter;

public class FunctionParam extends BaseParameter {
    private final byte function;
    private final byte cmd;
    private final byte[] extend;

    public FunctionParam(byte function, byte cmd, byte[] extend) {
        this.function = function;
        this.cmd = cmd;
        this.extend = extend;
    }

    public byte getFunction() {
        return function;
    }

    public byte getCmd() {
        return cmd;
    }

    public byte[] getExtend() {
        return extend;
    }

    @Override
    public String toString() {
        return "FunctionParam{" + "function=" + function + ", " + "cmd=" + cmd + ", " + "extend=" + java.util.Arrays.toString(extend) + "}";
    }
}
