/*
 * Music data read from the func part of a service answer. Any field missing from the JSON keeps
 * its Java default, 0 or null.
 */
package com.jieli.JLTuringAi.wifi.json;

/**
 * A song, or an operation on the music playing.
 */
public class MusicFunc {
    private long id;
    private String title;
    private String singer;
    private String url;
    private int operate;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSinger() {
        return singer;
    }

    public String getUrl() {
        return url;
    }

    public int getOperate() {
        return operate;
    }
}
