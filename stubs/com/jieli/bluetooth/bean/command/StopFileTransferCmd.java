// Stand-in for the maker's Bluetooth SDK (not published): ends a file transfer, either way.
package com.jieli.bluetooth.bean.command;

import com.jieli.bluetooth.bean.base.CommandWithParamAndResponse;
import com.jieli.bluetooth.bean.parameter.StopFileTransferParam;
import com.jieli.bluetooth.bean.response.StopFileTransferResponse;
import com.jieli.bluetooth.constant.Command;

public class StopFileTransferCmd extends CommandWithParamAndResponse<StopFileTransferParam, StopFileTransferResponse> {
    public StopFileTransferCmd(StopFileTransferParam param) {
        super(Command.CMD_STOP_FILE_TRANSFER, "StopFileTransferCmd", param);
    }
}
