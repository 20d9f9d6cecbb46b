// Stand-in for the maker's Bluetooth SDK (not published): why a transfer stops.
package com.jieli.bluetooth.bean.parameter;

import com.jieli.bluetooth.bean.base.BaseParameter;

public class StopFileTransferParam extends BaseParameter {
    private final int reason;

    public StopFileTransferParam(int reason) {
        this.reason = reason;
    }

    public int getReason() {
        return reason;
    }

    @Override
    public String toString() {
        return "StopFileTransferParam{" + "reason=" + reason + "}";
    }
}
