// Stand-in for the maker's Bluetooth SDK (not published): a custom command, either way.
package com.jieli.bluetooth.bean.command;

import com.jieli.bluetooth.bean.base.CommandWithParamAndResponse;
import com.jieli.bluetooth.bean.parameter.CustomParam;
import com.jieli.bluetooth.bean.response.DataResponse;
import com.jieli.bluetooth.constant.Command;

public class CustomCmd extends CommandWithParamAndResponse<CustomParam, DataResponse> {
    public CustomCmd(CustomParam param) {
        super(Command.CMD_CUSTOM, "CustomCmd", param);
    }
}
