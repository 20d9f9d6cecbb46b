package com.jieli.JLTuringAi.wifi.asr;

import com.jieli.jlAI.http.HttpManager;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Callback;

/**
 * The Turing language service: text goes out, and the service's JSON answer (see AIWifiResult)
 * comes back through the OkHttp callback.
 */
public class TuringAsrImpl {
    public static final String URL_TEXT = "http://smartdevice.ai.tuling123.com/speech/v2/text";
    private final String apiKey;
    private final String uid;

    public TuringAsrImpl(String apiKey, String uid) {
        this.apiKey = apiKey;
        this.uid = uid;
    }

    public void startAsrByText(String text, Callback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("ak", apiKey);
        params.put("uid", uid);
        params.put("text", text);
        HttpManager.getInstance(null).doPostByJson(URL_TEXT, params, callback);
    }
}
