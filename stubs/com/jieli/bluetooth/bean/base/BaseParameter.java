// Stand-in for the maker's Bluetooth SDK (not published): a command's parameter.
package com.jieli.bluetooth.bean.base;

public class BaseParameter {
}
