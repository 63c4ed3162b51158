package com.cyroza.engine.http.request;

/**
 * A GET request to a URL.
 */
public class HttpRequest {
    /**
     * The URL is kept exactly as given; nothing here parses or checks it.
     */
    private final String url;

    public HttpRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
