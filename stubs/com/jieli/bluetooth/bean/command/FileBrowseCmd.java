// Stand-in for the maker's Bluetooth SDK (not published): reads a page of a storage folder.
package com.jieli.bluetooth.bean.command;

import com.jieli.bluetooth.bean.base.CommandWithParamAndResponse;
import com.jieli.bluetooth.bean.parameter.DataParam;
import com.jieli.bluetooth.bean.response.DataResponse;
import com.jieli.bluetooth.constant.Command;

public class FileBrowseCmd extends CommandWithParamAndResponse<DataParam, DataResponse> {
    public FileBrowseCmd(DataParam param) {
        super(Command.CMD_FILE_BROWSE, "FileBrowseCmd", param);
    }
}
