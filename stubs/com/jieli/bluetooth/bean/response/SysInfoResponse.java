// Stand-in for the maker's Bluetooth SDK (not published): attributes of a function.
package com.jieli.bluetooth.bean.response;

import com.jieli.bluetooth.bean.base.AttrBean;
import com.jieli.bluetooth.bean.base.BaseResponse;
import java.util.List;

public class SysInfoResponse extends BaseResponse {
    private final byte function;
    private final List<AttrBean> attrs;

    public SysInfoResponse(byte function, List<AttrBean> attrs) {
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
        return "SysInfoResponse{" + "function=" + function + ", " + "attrs=" + attrs + "}";
    }
}
