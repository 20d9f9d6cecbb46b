/*
 * Story data read from the func part of a service answer: id, title, author, audio URL, a duration
 * and an operation code. Any field missing from the JSON stays 0 or null.
 */
package com.jieli.JLTuringAi.wifi.json;

/**
 * A story, or an operation on the story playing.
 */
public class StoryFunc {
    private long id;
    private String title;
    private String author;
    private String url;
    private int duration;
    private int operate;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getUrl() {
        return url;
    }

    public int getDuration() {
        return duration;
    }

    public int getOperate() {
        return operate;
    }
}
