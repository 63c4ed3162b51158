/*
 * Stand-in for the virus engine's update server (none can be had): a small HTTP server that serves
 * one signature file. GET /version answers "version=<the file's version>" and "size=<its bytes>";
 * GET /signatures.txt sends the file. AVLEngine.checkUpdate/update ask the address in the app's
 * setting "virus_update_server".
 * Run: java -cp target/classes com.cyroza.avlserver.UpdateServer [PORT [SIGNATURE_FILE]]
 * (defaults 8642 and the newer database beside this file).
 */
package com.cyroza.avlserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class UpdateServer {
    private final HttpServer server;
    private final File signatures;

    public UpdateServer(int port, File signatures) throws IOException {
        this.signatures = signatures;
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/version", exchange -> {
            byte[] file = Files.readAllBytes(signatures.toPath());
            String version = null;
            for (String line : new String(file, StandardCharsets.UTF_8).split("\n")) {
                if (line.trim().startsWith("version=")) {
                    version = line.trim().substring("version=".length());
                }
            }
            if (version == null) {
                send(exchange, 500, "no version in " + signatures);
            } else {
                send(exchange, 200, "version=" + version + "\nsize=" + file.length + "\n");
            }
        });
        server.createContext("/signatures.txt", exchange -> {
            byte[] file = Files.readAllBytes(signatures.toPath());
            exchange.sendResponseHeaders(200, file.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(file);
            }
        });
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8642;
        File file = new File(args.length > 1 ? args[1] : "stubs/com/cyroza/avlserver/signatures.txt");
        UpdateServer server = new UpdateServer(port, file);
        server.start();
        System.out.println("serving " + file + " on port " + server.getPort());
    }
}
