/*
 * Holds one name and value pair; a header sent several times becomes several HttpHeader objects.
 */
package com.cyroza.engine.http.message;

/**
 * One header of a response.
 */
public class HttpHeader {
    private final String name;
    private final String value;

    public HttpHeader(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
