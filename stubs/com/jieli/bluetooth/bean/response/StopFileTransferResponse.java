// Stand-in for the maker's Bluetooth SDK (not published): why the device stopped a transfer (0 done).
package com.jieli.bluetooth.bean.response;

import com.jieli.bluetooth.bean.base.BaseResponse;

public class StopFileTransferResponse extends BaseResponse {
    private final int reason;

    public StopFileTransferResponse(int reason) {
        this.reason = reason;
    }

    public int getReason() {
        return reason;
    }

    @Override
    public String toString() {
        return "StopFileTransferResponse{" + "reason=" + reason + "}";
    }
}
