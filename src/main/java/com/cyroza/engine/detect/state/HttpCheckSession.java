package com.cyroza.engine.detect.state;

import com.cyroza.engine.http.message.HttpResponse;

import java.io.IOException;

/**
 * The outcome of the HTTP probes: whether the network reached the probe (online), the response,
 * whether it redirected to the probe's HTTPS address, and the status: 2 when the page came back
 * over plain HTTP without its HTTPS redirect (an SSL strip), else 0.
 */
public final class HttpCheckSession {
    private int status;
    private boolean online;
    private int responseCode;
    private long costTime;
    private boolean httpsRedirect;
    private boolean noRedirection;
    private HttpResponse response;

    public int getStatus() {
        return status;
    }

    /**
     * Another name for getStatus, as isReachable is for isOnline and getStatusCode for
     * getResponseCode.
     */
    public int getStage() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isReachable() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public int getStatusCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public long getElapsed() {
        return costTime;
    }

    public void setCostTime(long costTime) {
        this.costTime = costTime;
    }

    public boolean isHttpsRedirect() {
        return httpsRedirect;
    }

    public void setHttpsRedirect(boolean httpsRedirect) {
        this.httpsRedirect = httpsRedirect;
    }

    public boolean isNoRedirection() {
        return noRedirection;
    }

    public void setNoRedirection(boolean noRedirection) {
        this.noRedirection = noRedirection;
    }

    public boolean isRedirect() {
        // Every code from 300 to 399 counts, 304 included; 400 does not.
        return responseCode >= 300 && responseCode < 400;
    }

    public boolean hasBody() {
        // A response with an empty body counts as having no body.
        return response != null && response.hasBody();
    }

    /** The probes record no certificate error here: the certificate checks report their own. */
    public boolean isCertificateError() {
        return false;
    }

    public boolean isSslStripped() {
        // Only status 2 means a strip; 0 or any other value does not.
        return status == 2;
    }

    public HttpResponse getResponse() {
        return response;
    }

    public void setResponse(HttpResponse response) {
        this.response = response;
    }

    /** Clears the probe's outcome before the session is reused for another probe. */
    public void reset() {
        // costTime is not cleared here. The response is dropped without close, which for
        // HttpResponse does nothing.
        status = 0;
        online = false;
        responseCode = 0;
        httpsRedirect = false;
        noRedirection = false;
        response = null;
    }

    public void close() throws IOException {
        // A session with no response closes without error.
        if (response != null) {
            response.close();
        }
    }
}
