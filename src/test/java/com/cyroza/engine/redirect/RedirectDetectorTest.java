/*
 * Tests WifiInfoCollector.checkNetworkOnline against a local HTTP server whose answers each case
 * sets. The probe and substitute hosts both point at one loopback server, routed by path. verdict
 * stores the two answers and formats the session's online flag and status.
 */
package com.cyroza.engine.redirect;

import static org.junit.Assert.assertEquals;

import com.cyroza.engine.detect.state.HttpCheckSession;
import com.cyroza.engine.detect.wifi.DefaultCheckParams;
import com.cyroza.engine.wifi.CheckParams;
import com.cyroza.engine.wifi.WifiInfoCollector;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class RedirectDetectorTest {
    /** The answers of the probe ("/") and of the substitute probe ("/sub"): status code, then header name and value. */
    private volatile String[] probe;
    private volatile String[] substitute;

    private static void answer(HttpExchange exchange, String[] answer) throws IOException {
        // An answer of one element is a bare status; an answer of three is a status with one
        // header.
        if (answer.length > 1) {
            exchange.getResponseHeaders().add(answer[1], answer[2]);
        }
        // A length of -1 sends the headers with no body.
        exchange.sendResponseHeaders(Integer.parseInt(answer[0]), -1);
        exchange.close();
    }

    /** The verdict on the answers: "online status". */
    private String verdict(CheckParams params, String[] probe, String[] substitute) {
        this.probe = probe;
        this.substitute = substitute;
        HttpCheckSession session = WifiInfoCollector.checkNetworkOnline(params);
        return session.isOnline() + " " + session.getStatus();
    }

    @Test
    public void aPageWithoutTheSitesCookieOrA4xxIsJudgedByTheSubstituteProbeAndNoAnswerIsOffline() throws Exception {
        // Port 0 lets the system pick a free port, which the next line reads back.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        String host = "127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> answer(exchange, probe));
        // HttpServer picks the context with the longest matching path prefix. Requests to /sub and
        // below reach the substitute answer, and all other paths reach the probe answer.
        server.createContext("/sub", exchange -> answer(exchange, substitute));
        server.start();
        CheckParams params = new DefaultCheckParams() {{
            probeHost = host;
            substituteHost = host + "/sub";
        }};
        String[] page = {"200", "Set-Cookie", "session=1"};
        String[] redirected = {"302", "Location", "https://" + host + "/sub/"};
        try {
            // the substitute keeps its redirect: online, not stripped
            assertEquals("true 0", verdict(params, page, redirected));
            // A 404 from the probe is judged by the substitute, just like a page without the
            // cookie.
            assertEquals("true 0", verdict(params, new String[]{"404"}, redirected));
            // the substitute's own page over plain HTTP: stripped
            assertEquals("true 2", verdict(params, page, new String[]{"200", "Content-MD5", "35EfAVH57wIdQQtL5QYJcg=="}));
            // another page (a captive portal): not online
            assertEquals("false 0", verdict(params, page, new String[]{"200"}));
        } finally {
            server.stop(0);
        }
        // nothing answers
        assertEquals("false 0", verdict(params, page, page));
    }
}
