package com.cyroza.engine.http.params;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings of an HTTP client by name ("CONNECT_TIMEOUT", "READ_TIMEOUT" in ms,
 * "http.protocol.handle-redirects").
 */
public class HttpParams {
    private final Map<String, Object> values = new HashMap<>();

    public void set(String name, Object value) {
        values.put(name, value);
    }

    public Object get(String name) {
        return values.get(name);
    }

    /** Takes over every value of the other params; null changes nothing. */
    public void apply(HttpParams other) {
        if (other != null) {
            // A value of the same name is overwritten; the value objects are shared, not copied.
            values.putAll(other.values);
        }
    }
}
