package com.jieli.JLTuringAi.wifi.json;

/**
 * A sound by its URL.
 */
public class OnlyUrlFunc {
    private String url;

    public String getUrl() {
        return url;
    }
}
