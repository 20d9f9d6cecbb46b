// Stand-in for the maker's Bluetooth SDK (not published): an operation of a function (play, next, FM scan...).
package com.jieli.bluetooth.bean.command;

import com.jieli.bluetooth.bean.base.CommandWithParamAndResponse;
import com.jieli.bluetooth.bean.parameter.FunctionParam;
import com.jieli.bluetooth.bean.response.DataResponse;
import com.jieli.bluetooth.constant.Command;

public class FunctionCmd extends CommandWithParamAndResponse<FunctionParam, DataResponse> {
    public FunctionCmd(FunctionParam param) {
        super(Command.CMD_FUNCTION, "FunctionCmd", param);
    }
}
