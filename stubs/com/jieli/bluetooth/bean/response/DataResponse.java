// Stand-in for the maker's Bluetooth SDK (not published): bytes the device answers with.
package com.jieli.bluetooth.bean.response;

import com.jieli.bluetooth.bean.base.BaseResponse;

public class DataResponse extends BaseResponse {
    private final byte[] data;

    public DataResponse(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public String toString() {
        return "DataResponse{" + "data=" + java.util.Arrays.toString(data) + "}";
    }
}
