// Stand-in for the maker's file-browse SDK (not published): one entry of the device's storage list.
package com.jieli.filebrowse.bean;

public class SDCardBean {
    public static final int TYPE_SD = 0;
    public static final int TYPE_USB = 1;
    public static final int TYPE_LINEIN = 3;
    public static final int TYPE_CACHE = 5;
    public static final int INDEX_LINEIN = 4;
    public static final int INDEX_CLEAN_CACHE = 5;

    private final int type, index, devHandler;
    private final String name;

    public SDCardBean(int type, int index, int devHandler, String name) {
        this.type = type;
        this.index = index;
        this.devHandler = devHandler;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    /** Below 4 a storage, 4 the AUX input, 5 "clear cache". */
    public int getIndex() {
        return index;
    }

    public int getDevHandler() {
        return devHandler;
    }

    public String getName() {
        return name;
    }
}
