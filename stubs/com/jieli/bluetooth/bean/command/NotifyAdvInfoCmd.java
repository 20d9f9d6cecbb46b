// Stand-in for the maker's Bluetooth SDK (not published): the device pushes its ADV information.
package com.jieli.bluetooth.bean.command;

import com.jieli.bluetooth.bean.base.BaseResponse;
import com.jieli.bluetooth.bean.base.CommandWithParamAndResponse;
import com.jieli.bluetooth.bean.parameter.NotifyAdvInfoParam;
import com.jieli.bluetooth.constant.Command;

public class NotifyAdvInfoCmd extends CommandWithParamAndResponse<NotifyAdvInfoParam, BaseResponse> {
    public NotifyAdvInfoCmd(NotifyAdvInfoParam param) {
        super(Command.CMD_NOTIFY_ADV_INFO, "NotifyAdvInfoCmd", param);
    }
}
