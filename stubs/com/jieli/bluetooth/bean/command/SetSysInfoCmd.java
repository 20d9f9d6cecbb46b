// Stand-in for the maker's Bluetooth SDK (not published): writes attributes of a function.
package com.jieli.bluetooth.bean.command;

import com.jieli.bluetooth.bean.base.BaseResponse;
import com.jieli.bluetooth.bean.base.CommandWithParamAndResponse;
import com.jieli.bluetooth.bean.parameter.SysInfoParam;
import com.jieli.bluetooth.constant.Command;

public class SetSysInfoCmd extends CommandWithParamAndResponse<SysInfoParam, BaseResponse> {
    public SetSysInfoCmd(SysInfoParam param) {
        super(Command.CMD_SET_SYS_INFO, "SetSysInfoCmd", param);
    }
}
