package com.jieli.JLTuringAi.wifi.json;

import java.util.List;

/**
 * An answer of the Turing speech service: the URLs of the spoken text and the token for the next call.
 */
public class TTSBean {
    private int code;
    private String err;
    private String token;
    private List<String> url;
    private String id;

    public int getCode() {
        return code;
    }

    public String getErr() {
        return err;
    }

    public String getToken() {
        return token;
    }

    public List<String> getUrl() {
        return url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "TTSBean{code=" + code + ", err=" + err + ", url=" + url + "}";
    }
}
