// Stand-in for the maker's Bluetooth SDK (not published): LTV packets [length of type and value, type, value...].
package com.jieli.bluetooth.utils;

public class ParseDataUtil {
    public static byte[] packLTVPacket(int type, byte[] value) {
        int length = value == null ? 0 : value.length;
        byte[] packet = new byte[length + 2];
        packet[0] = (byte) (length + 1);
        packet[1] = (byte) type;
        if (length > 0) System.arraycopy(value, 0, packet, 2, length);
        return packet;
    }
}
