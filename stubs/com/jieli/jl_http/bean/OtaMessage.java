// Stand-in for the maker's HTTP library (not published): a firmware offer from the server.
package com.jieli.jl_http.bean;

public class OtaMessage {
    private String version;
    private String url;

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }
}
