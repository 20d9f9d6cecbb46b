package com.jieli.JLTuringAi.wifi.asr;

import com.jieli.jlAI.http.HttpManager;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The Turing speech and language service: recorded speech (16 kHz 16-bit PCM) or text goes out, and
 * the service's JSON answer (see AIWifiResult) comes back through the OkHttp callback.
 */
public class TuringAsrImpl {
    public static final String URL_TEXT = "http://smartdevice.ai.tuling123.com/speech/v2/text";
    public static final String URL_VOICE = "http://smartdevice.ai.tuling123.com/speech/v2/asr";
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

    public void startAsrByVoice(byte[] pcm, Callback callback) {
        Request request = new Request.Builder().url(URL_VOICE).header("ak", apiKey).header("uid", uid)
                .post(RequestBody.create(MediaType.parse("application/octet-stream"), pcm)).build();
        HttpManager.getInstance(null).getOkHttpClient().newCall(request).enqueue(callback);
    }
}
