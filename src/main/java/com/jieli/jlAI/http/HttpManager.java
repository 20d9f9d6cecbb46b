/*
 * Keeps one OkHttpClient, created on the first getInstance call, whose interceptor passes each
 * outgoing request through toTuringServer. Redirection therefore applies to every call on that
 * client, whether it comes through doPostByJson or from a caller that took it from
 * getOkHttpClient. The target server is read from the app preferences on every request, so a
 * changed setting takes effect on the next call. resolve applies the same mapping to addresses
 * that are loaded outside this client.
 */
package com.jieli.jlAI.http;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jieli.component.utils.PreferencesHelper;
import com.jieli.jlAI.util.CommonUtil;

import java.util.Map;

import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The one HTTP client of the AI parts. When the app setting {@link #KEY_TURING_SERVER} holds a base
 * URL, every request to a Turing host goes to that server instead (same path and query).
 */
public class HttpManager {
    public static final String KEY_TURING_SERVER = "turing_server";
    private static final String TURING_DOMAIN = "tuling123.com";
    private static HttpManager instance;
    private final OkHttpClient client;

    private HttpManager() {
        client = new OkHttpClient.Builder().addInterceptor(chain -> {
            Request request = chain.request();
            HttpUrl url = toTuringServer(request.url());
            // toTuringServer returns the very same HttpUrl object when nothing changes, so this
            // identity check forwards the original request untouched.
            return chain.proceed(url == request.url() ? request : request.newBuilder().url(url).build());
        }).build();
    }

    public static synchronized HttpManager getInstance(Context context) {
        if (instance == null) instance = new HttpManager();
        return instance;
    }

    private static HttpUrl turingServer() {
        Context context = CommonUtil.getContext();
        // Null when CommonUtil.init has not run, when the setting is empty or when HttpUrl.parse
        // rejects it; in each case requests keep their own host.
        String server = context == null ? null
                : PreferencesHelper.getSharedPreferences(context).getString(KEY_TURING_SERVER, null);
        return TextUtils.isEmpty(server) ? null : HttpUrl.parse(server);
    }

    private static HttpUrl toTuringServer(HttpUrl url) {
        HttpUrl target = turingServer();
        if (target == null || !url.host().endsWith(TURING_DOMAIN)) return url;
        // Only scheme, host and port are replaced, so any path in the configured base is dropped
        // and the request keeps its own path and query.
        return url.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build();
    }

    /** The address a Turing page is loaded from, for views that load it themselves. */
    public String resolve(String url) {
        // A null or unparseable address is returned as given.
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        return parsed == null ? url : toTuringServer(parsed).toString();
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    public void doPostByJson(String url, Map<String, Object> params, Callback callback) {
        // The map is serialised by Gson as the JSON body, and the call is queued, so the callback
        // runs later on OkHttp's own thread.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(params));
        client.newCall(new Request.Builder().url(url).post(body).build()).enqueue(callback);
    }
}
