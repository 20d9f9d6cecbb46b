// Stand-in for the maker's media-player library (not published): one track.
package com.jieli.audio.media_player;

public class Music {
    private long id;
    private String title;
    private String artist;
    private String url;
    private String coverUrl;
    private int duration;
    private boolean collect;
    private int local;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean isCollect() {
        return collect;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }

    /** 1 for a file on the phone, 0 for a stream. */
    public int getLocal() {
        return local;
    }

    public void setLocal(int local) {
        this.local = local;
    }
}
