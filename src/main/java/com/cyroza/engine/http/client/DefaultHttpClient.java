/*
 * Performs one request per call on a fresh connection. It applies the timeouts and the redirect
 * setting from HttpParams, reads the status, copies each header value into its own HttpHeader,
 * reads the body and wraps everything in an HttpResponse. The finally block disconnects even when
 * reading throws.
 */
package com.cyroza.engine.http.client;

import com.cyroza.engine.http.message.HttpHeader;
import com.cyroza.engine.http.message.HttpResponse;
import com.cyroza.engine.http.params.HttpParams;
import com.cyroza.engine.http.request.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * An HttpClient over HttpURLConnection. It reads the whole response (the body up to 64 KB) and
 * disconnects; redirects are followed only when "http.protocol.handle-redirects" is not false.
 */
public class DefaultHttpClient implements HttpClient {
    private static final int MAX_BODY = 64 * 1024;
    private final HttpParams params;

    public DefaultHttpClient(HttpParams params) {
        this.params = params;
    }

    @Override
    public HttpResponse execute(HttpRequest request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            // A missing or non-Integer value gives 0, which HttpURLConnection treats as no
            // timeout.
            connection.setConnectTimeout(intParam("CONNECT_TIMEOUT"));
            connection.setReadTimeout(intParam("READ_TIMEOUT"));
            // Only an explicit Boolean.FALSE turns redirects off; unset or any other value leaves
            // them on.
            connection.setInstanceFollowRedirects(!Boolean.FALSE.equals(params.get("http.protocol.handle-redirects")));
            int statusCode = connection.getResponseCode();
            List<HttpHeader> headers = new ArrayList<>();
            for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
                // HttpURLConnection lists the status line under a null key; skipping it leaves
                // only named headers.
                if (entry.getKey() != null) {
                    for (String value : entry.getValue()) {
                        headers.add(new HttpHeader(entry.getKey(), value));
                    }
                }
            }
            return new HttpResponse(statusCode, headers, readBody(connection, statusCode));
        } finally {
            connection.disconnect();
        }
    }

    private int intParam(String name) {
        Object value = params.get(name);
        return value instanceof Integer ? (Integer) value : 0;
    }

    private static byte[] readBody(HttpURLConnection connection, int statusCode) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // For status 400 and up getInputStream would throw, so the error stream is read instead;
        // it may be null, which gives an empty body.
        InputStream in = statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
        if (in != null) {
            try {
                byte[] buffer = new byte[4096];
                int n;
                // The size check runs before each read, so the body can pass 64 KB by up to one
                // buffer: at 65535 bytes, one more 4096-byte read gives 69631.
                while (body.size() < MAX_BODY && (n = in.read(buffer)) != -1) {
                    body.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
        }
        return body.toByteArray();
    }
}
