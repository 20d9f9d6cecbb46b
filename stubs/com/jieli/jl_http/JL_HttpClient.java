// Stand-in for the maker's HTTP library (not published): downloads a file over OkHttp and reports
// start, progress (0..100), the saved path or an error on the main thread.
package com.jieli.jl_http;

import android.os.Handler;
import android.os.Looper;

import com.jieli.jl_http.interfaces.IDownloadListener;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class JL_HttpClient {
    private static final JL_HttpClient instance = new JL_HttpClient();
    private final OkHttpClient client = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static JL_HttpClient getInstance() {
        return instance;
    }

    public void downloadFile(final String url, final String path, final IDownloadListener listener) {
        handler.post(() -> listener.onStart(url));
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(() -> listener.onError(-1, String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        handler.post(() -> listener.onError(response.code(), response.message()));
                        return;
                    }
                    long total = body.contentLength(), done = 0;
                    try (InputStream in = body.byteStream(); FileOutputStream out = new FileOutputStream(path)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            if (total > 0) {
                                final float progress = done * 100f / total;
                                handler.post(() -> listener.onProgress(progress));
                            }
                        }
                    }
                    handler.post(() -> listener.onStop(path));
                } catch (IOException e) {
                    handler.post(() -> listener.onError(-2, String.valueOf(e.getMessage())));
                }
            }
        });
    }
}
