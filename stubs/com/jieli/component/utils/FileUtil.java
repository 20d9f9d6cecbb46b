// Stand-in for the maker's component library (not published): app folders, whole-file reads and
// unzipping of an in-memory zip.
package com.jieli.component.utils;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipInputStream;

public class FileUtil {
    /** The folder <external files>/dir1/dir2/dir3 (null parts skipped), created if missing. */
    public static String splicingFilePath(Context context, String pkg, String dir1, String dir2, String dir3) {
        File folder = context.getExternalFilesDir(null);
        if (folder == null) folder = context.getFilesDir();
        for (String dir : new String[]{dir1, dir2, dir3}) {
            if (dir != null) folder = new File(folder, dir);
        }
        folder.mkdirs();
        return folder.getPath();
    }

    public static byte[] getBytes(String path) throws IOException {
        return Files.readAllBytes(new File(path).toPath());
    }

    /** The first entry of a zip archive held in memory. */
    public static byte[] uncompress(byte[] zip) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            if (in.getNextEntry() == null) return new byte[0];
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }
}
