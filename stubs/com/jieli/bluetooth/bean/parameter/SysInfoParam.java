// Stand-in for the maker's Bluetooth SDK (not published): attributes of a function, written or pushed.
package com.jieli.bluetooth.bean.parameter;

import com.jieli.bluetooth.bean.base.AttrBean;
import com.jieli.bluetooth.bean.base.BaseParameter;
import java.util.List;

public class SysInfoParam extends BaseParameter {
    private final byte function;
    private final List<AttrBean> attrs;

    public SysInfoParam(byte function, List<AttrBean> attrs) {
        this.function = function;
        this.attrs = attrs;
    }

    public byte getFunction() {
        return function;
    }

    public List<AttrBean> getAttrs() {
        return attrs;
    }

    @Override
    public String toString() {
        return "SysInfoParam{" + "function=" + function + ", " + "attrs=" + attrs + "}";
    }
}
