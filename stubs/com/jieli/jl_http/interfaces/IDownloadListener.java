// Stand-in for the maker's HTTP library (not published): download progress events.
package com.jieli.jl_http.interfaces;

public interface IDownloadListener {
    void onStart(String url);

    void onProgress(float progress);

    void onStop(String filePath);

    void onError(int code, String message);
}
