// Stand-in for the maker's file-browse SDK (not published): a file or folder of a device storage.
package com.jieli.filebrowse.bean;

public class FileStruct {
    private String name;
    private boolean file;
    private int cluster;
    private byte devIndex;

    public FileStruct() {
    }

    public FileStruct(String name, boolean file, int cluster, byte devIndex) {
        this.name = name;
        this.file = file;
        this.cluster = cluster;
        this.devIndex = devIndex;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isFile() {
        return file;
    }

    public int getCluster() {
        return cluster;
    }

    public byte getDevIndex() {
        return devIndex;
    }
}
