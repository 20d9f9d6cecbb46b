// Stand-in for the maker's Bluetooth SDK (not published): file checks.
package com.jieli.bluetooth.utils;

import java.io.File;

public class FileUtil {
    public static boolean checkFileExist(String path) {
        return path != null && new File(path).isFile();
    }
}
