package com.jieli.JLTuringAi.wifi.json;

/**
 * An app to open.
 */
public class StartAppFunc {
    private String app_name;

    public String getApp_name() {
        return app_name;
    }
}
