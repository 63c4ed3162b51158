package com.cyroza.engine.http.message;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A response, read in full: status code, headers and body.
 */
public class HttpResponse {
    private final int statusCode;
    private final List<HttpHeader> headers;
    private final byte[] body;

    /**
     * body must not be null, since hasBody reads its length; DefaultHttpClient always passes an
     * array, empty when there is no body.
     */
    public HttpResponse(int statusCode, List<HttpHeader> headers, byte[] body) {
        this.statusCode = statusCode;
        this.headers = headers;
        this.body = body;
    }

    /**
     * Declares IOException but never throws it.
     */
    public int getStatusCode() throws IOException {
        return statusCode;
    }

    /** The headers of that name, in any case; empty when there are none. */
    public List<HttpHeader> getHeaders(String name) {
        List<HttpHeader> found = new ArrayList<>();
        for (HttpHeader header : headers) {
            if (name.equalsIgnoreCase(header.getName())) {
                found.add(header);
            }
        }
        return found;
    }

    public boolean hasBody() {
        return body.length > 0;
    }

    /** The response holds no connection: the client has read it and disconnected. */
    public void close() throws IOException {
    }
}
