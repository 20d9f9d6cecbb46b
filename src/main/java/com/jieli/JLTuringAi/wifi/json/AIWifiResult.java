package com.jieli.JLTuringAi.wifi.json;

import com.google.gson.annotations.SerializedName;

/**
 * An answer of the Turing language service: its code, what was heard, what to say, and the domain's
 * data ("func").
 */
public class AIWifiResult<T> {
    private int code;
    private String asr;
    private String tts;
    @SerializedName("func")
    private T domain;

    public int getCode() {
        return code;
    }

    public String getAsr() {
        return asr;
    }

    public String getTts() {
        return tts;
    }

    public T getDomain() {
        return domain;
    }
}
