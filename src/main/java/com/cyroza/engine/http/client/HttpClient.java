package com.cyroza.engine.http.client;

import com.cyroza.engine.http.message.HttpResponse;
import com.cyroza.engine.http.request.HttpRequest;

import java.io.IOException;

/**
 * Sends a request and returns the response.
 */
public interface HttpClient {
    /**
     * DefaultHttpClient returns with the body read and the connection disconnected.
     */
    HttpResponse execute(HttpRequest request) throws IOException;
}
