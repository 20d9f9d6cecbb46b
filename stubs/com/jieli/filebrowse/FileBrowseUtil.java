// Stand-in for the maker's file-browse SDK (not published): the bytes of a folder read.
package com.jieli.filebrowse;

import com.jieli.filebrowse.bean.PathData;

import java.nio.ByteBuffer;

public class FileBrowseUtil {
    /** [type, read count, start index (2), dev handler (4), depth, clusters (4 each)]. */
    public static byte[] coverPathDataToCmd(PathData pathData) {
        ByteBuffer buffer = ByteBuffer.allocate(9 + 4 * pathData.getPath().size());
        buffer.put(pathData.getType()).put(pathData.getReadNum()).putShort(pathData.getStartIndex())
                .putInt(pathData.getDevHandler()).put((byte) pathData.getPath().size());
        for (int cluster : pathData.getPath()) buffer.putInt(cluster);
        return buffer.array();
    }
}
