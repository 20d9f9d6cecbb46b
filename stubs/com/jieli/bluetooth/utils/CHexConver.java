// Stand-in for the maker's Bluetooth SDK (not published): byte conversions.
package com.jieli.bluetooth.utils;

public class CHexConver {
    public static byte[] intToBigBytes(int value) {
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    public static String byte2HexStr(byte[] data, int length) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; data != null && i < length && i < data.length; i++) {
            builder.append(String.format("%02X", data[i]));
            if (i < length - 1) builder.append(' ');
        }
        return builder.toString();
    }
}
