// Stand-in for the maker's Bluetooth SDK (not published): reads what the device is.
package com.jieli.bluetooth.bean.command;

import com.jieli.bluetooth.bean.base.BaseParameter;
import com.jieli.bluetooth.bean.base.CommandWithParamAndResponse;
import com.jieli.bluetooth.bean.response.TargetInfoResponse;
import com.jieli.bluetooth.constant.Command;

public class GetTargetInfoCmd extends CommandWithParamAndResponse<BaseParameter, TargetInfoResponse> {
    public GetTargetInfoCmd(BaseParameter param) {
        super(Command.CMD_GET_TARGET_INFO, "GetTargetInfoCmd", param);
    }
}
