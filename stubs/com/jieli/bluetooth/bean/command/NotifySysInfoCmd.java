// Stand-in for the maker's Bluetooth SDK (not published): the device pushes attributes of a function.
package com.jieli.bluetooth.bean.command;

import com.jieli.bluetooth.bean.base.BaseResponse;
import com.jieli.bluetooth.bean.base.CommandWithParamAndResponse;
import com.jieli.bluetooth.bean.parameter.SysInfoParam;
import com.jieli.bluetooth.constant.Command;

public class NotifySysInfoCmd extends CommandWithParamAndResponse<SysInfoParam, BaseResponse> {
    public NotifySysInfoCmd(SysInfoParam param) {
        super(Command.CMD_NOTIFY_SYS_INFO, "NotifySysInfoCmd", param);
    }
}
