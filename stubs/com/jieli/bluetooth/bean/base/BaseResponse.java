// Stand-in for the maker's Bluetooth SDK (not published): a command's answer.
package com.jieli.bluetooth.bean.base;

public class BaseResponse {
}
