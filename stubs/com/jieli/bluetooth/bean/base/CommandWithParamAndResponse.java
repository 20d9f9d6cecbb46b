// Stand-in for the maker's Bluetooth SDK (not published): a command with a typed parameter and answer.
package com.jieli.bluetooth.bean.base;

public class CommandWithParamAndResponse<P extends BaseParameter, R extends BaseResponse> extends CommandBase {
    private final P param;
    private R response;

    public CommandWithParamAndResponse(int id, String name, P param) {
        super(id, name);
        this.param = param;
    }

    public P getParam() {
        return param;
    }

    public R getResponse() {
        return response;
    }

    public void setResponse(R response) {
        this.response = response;
    }

    @Override
    public String toString() {
        return super.toString() + " param=" + param + " response=" + response;
    }
}
