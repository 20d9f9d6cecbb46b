/*
 * Poem data from the service answer: the title and the author, as strings.
 */
package com.jieli.JLTuringAi.wifi.json;

/**
 * A poem.
 */
public class PoemFunc {
    private String title;
    private String author;

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }
}
