// Stand-in for the maker's Bluetooth SDK (not published): reboots the device.
package com.jieli.bluetooth.bean.command;

import com.jieli.bluetooth.bean.base.BaseResponse;
import com.jieli.bluetooth.bean.base.CommandWithParamAndResponse;
import com.jieli.bluetooth.bean.parameter.RebootDeviceParam;
import com.jieli.bluetooth.constant.Command;

public class RebootDeviceCmd extends CommandWithParamAndResponse<RebootDeviceParam, BaseResponse> {
    public RebootDeviceCmd(RebootDeviceParam param) {
        super(Command.CMD_REBOOT, "RebootDeviceCmd", param);
    }
}
