// Stand-in for the maker's Bluetooth SDK (not published): announces a file transfer.
package com.jieli.bluetooth.bean.command;

import com.jieli.bluetooth.bean.base.BaseResponse;
import com.jieli.bluetooth.bean.base.CommandWithParamAndResponse;
import com.jieli.bluetooth.bean.parameter.StartFileTransferParam;
import com.jieli.bluetooth.constant.Command;

public class StartFileTransferCmd extends CommandWithParamAndResponse<StartFileTransferParam, BaseResponse> {
    public StartFileTransferCmd(StartFileTransferParam param) {
        super(Command.CMD_START_FILE_TRANSFER, "StartFileTransferCmd", param);
    }
}
