// Stand-in for the maker's Bluetooth SDK (not published): the service UUIDs of the link.
package com.jieli.bluetooth.constant;

import java.util.UUID;

public class BluetoothConstant {
    public static final UUID UUID_SPP = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    public static final UUID UUID_SERVICE = UUID.fromString("0000ae00-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_WRITE = UUID.fromString("0000ae01-0000-1000-8000-00805f9b34fb");
}
