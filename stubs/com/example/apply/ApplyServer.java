/*
 * Stand-in for the apply server behind CallUrls.PFURL1, which can't be reached here: a loopback
 * HTTP server that takes the posted form at /v1/weskit/apply, checks it, keeps each form that it
 * accepts and answers with a code.
 */
package com.example.apply;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ApplyServer {
    public static final String PATH = "/v1/weskit/apply";

    private final HttpServer server;
    private final List<JsonObject> received = new CopyOnWriteArrayList<>();

    /** Starts on the given loopback port, 0 meaning any free one. */
    public ApplyServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, this::handle);
        server.start();
    }

    /** The address to use as PFURL1. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    /** The forms accepted so far, in order. */
    public List<JsonObject> received() {
        return received;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code = 400;
        String msg;
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                code = 405;
                msg = "POST only";
            } else {
                JsonObject form = JsonParser.parseString(new String(
                        exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                String name = text(form, "name");
                String mobile = text(form, "mobile");
                if (name.isEmpty() || mobile.isEmpty()) {
                    msg = "name and mobile are required";
                } else if (!mobile.matches("\\d{11}")) {
                    msg = "mobile must be 11 digits";
                } else {
                    received.add(form);
                    code = 200;
                    msg = "ok";
                }
            }
        } catch (RuntimeException e) {
            msg = "bad form: " + e.getMessage();
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String text(JsonObject form, String key) {
        return form.has(key) && !form.get(key).isJsonNull() ? form.get(key).getAsString().trim() : "";
    }
}
