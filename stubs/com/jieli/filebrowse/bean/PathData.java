// Stand-in for the maker's file-browse SDK (not published): which page of which folder to read.
package com.jieli.filebrowse.bean;

import java.util.ArrayList;
import java.util.List;

public class PathData {
    private byte type, readNum;
    private int devHandler;
    private short startIndex;
    private List<Integer> path = new ArrayList<>();

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public byte getReadNum() {
        return readNum;
    }

    public void setReadNum(byte readNum) {
        this.readNum = readNum;
    }

    public int getDevHandler() {
        return devHandler;
    }

    public void setDevHandler(int devHandler) {
        this.devHandler = devHandler;
    }

    public short getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(short startIndex) {
        this.startIndex = startIndex;
    }

    /** The clusters of the folders from the storage's root down. */
    public List<Integer> getPath() {
        return path;
    }

    public void setPath(List<Integer> path) {
        this.path = path;
    }
}
