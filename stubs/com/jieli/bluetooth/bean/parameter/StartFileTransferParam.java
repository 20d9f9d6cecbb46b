// Stand-in for the maker's Bluetooth SDK (not published): a file the phone is about to send.
package com.jieli.bluetooth.bean.parameter;

import com.jieli.bluetooth.bean.base.BaseParameter;

public class StartFileTransferParam extends BaseParameter {
    private final String path;
    private final int length;
    private final boolean needResponse;

    public StartFileTransferParam(String path, int length, boolean needResponse) {
        this.path = path;
        this.length = length;
        this.needResponse = needResponse;
    }

    public String getPath() {
        return path;
    }

    public int getLength() {
        return length;
    }

    public boolean isNeedResponse() {
        return needResponse;
    }

    @Override
    public String toString() {
        return "StartFileTransferParam{" + "path=" + path + ", " + "length=" + length + ", " + "needResponse=" + needResponse + "}";
    }
}
