// Stand-in for the maker's Bluetooth SDK (not published): one block of a file transfer.
package com.jieli.bluetooth.bean.command;

import com.jieli.bluetooth.bean.base.BaseResponse;
import com.jieli.bluetooth.bean.base.CommandWithParamAndResponse;
import com.jieli.bluetooth.bean.parameter.DataParam;
import com.jieli.bluetooth.constant.Command;

public class DataCmd extends CommandWithParamAndResponse<DataParam, BaseResponse> {
    public DataCmd(DataParam param) {
        super(Command.CMD_DATA, "DataCmd", param);
    }
}
