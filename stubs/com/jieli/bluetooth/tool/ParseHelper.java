// Stand-in for the maker's Bluetooth SDK (not published): version text to number ("V1.2.3.4" gives 0x01020304).
package com.jieli.bluetooth.tool;

public class ParseHelper {
    public static int convertVersionByString(String version) {
        if (version == null) return 0;
        String[] parts = version.replaceAll("[^0-9.]", "").split("\\.");
        int code = 0;
        for (String part : parts) {
            if (part.isEmpty()) return 0;
            code = code << 8 | (Integer.parseInt(part) & 0xFF);
        }
        return code;
    }
}
