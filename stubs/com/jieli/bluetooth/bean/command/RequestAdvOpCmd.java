// Stand-in for the maker's Bluetooth SDK (not published): the device asks the phone to reload or reboot (pushed).
package com.jieli.bluetooth.bean.command;

import com.jieli.bluetooth.bean.base.BaseResponse;
import com.jieli.bluetooth.bean.base.CommandWithParamAndResponse;
import com.jieli.bluetooth.bean.parameter.RequestAdvOpParam;
import com.jieli.bluetooth.constant.Command;

public class RequestAdvOpCmd extends CommandWithParamAndResponse<RequestAdvOpParam, BaseResponse> {
    public RequestAdvOpCmd(RequestAdvOpParam param) {
        super(Command.CMD_REQUEST_ADV_OP, "RequestAdvOpCmd", param);
    }
}
