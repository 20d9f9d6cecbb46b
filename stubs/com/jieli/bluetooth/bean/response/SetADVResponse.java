// Stand-in for the maker's Bluetooth SDK (not published): the result of an ADV write (0 success).
package com.jieli.bluetooth.bean.response;

import com.jieli.bluetooth.bean.base.BaseResponse;

public class SetADVResponse extends BaseResponse {
    private final int result;

    public SetADVResponse(int result) {
        this.result = result;
    }

    public int getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "SetADVResponse{" + "result=" + result + "}";
    }
}
