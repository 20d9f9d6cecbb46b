// Stand-in for the maker's Bluetooth SDK (not published): error codes and their messages.
package com.jieli.bluetooth.constant;

public class ErrorCode {
    public static final int ERR_NOT_CONNECTED = 4114;
    public static final int ERR_NOT_SUPPORTED = 4115;
    public static final int ERR_BAD_PARAM = 4116;
    public static final int ERR_TIMEOUT = 4117;

    public static String code2Msg(int type, int code) {
        switch (code) {
            case ERR_NOT_CONNECTED:
                return "device not connected";
            case ERR_NOT_SUPPORTED:
                return "the device does not support this command";
            case ERR_BAD_PARAM:
                return "bad parameter";
            case ERR_TIMEOUT:
                return "the device did not answer";
            default:
                return "error " + type + "/" + code;
        }
    }
}
