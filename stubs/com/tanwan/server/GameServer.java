package com.tanwan.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game's pay server (https://pay.gamesdk.example/api/handleOrder.php), on
 * 127.0.0.1: a delivery that names a purchaseToken and a productId is taken ({"code":1}) and its
 * token kept; any other gets {"code":0}.
 */
public class GameServer {
    public final List<String> deliveredTokens = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer server;

    public GameServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/handleOrder.php", this::handleOrder);
        server.start();
    }

    /** The address that replaces the game server's scheme and host. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handleOrder(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2) {
                form.put(URLDecoder.decode(keyValue[0], "UTF-8"), URLDecoder.decode(keyValue[1], "UTF-8"));
            }
        }
        String token = form.getOrDefault("purchaseToken", "");
        boolean taken = !token.isEmpty() && !form.getOrDefault("productId", "").isEmpty();
        if (taken) {
            deliveredTokens.add(token);
        }
        byte[] body = ("{\"code\":" + (taken ? 1 : 0) + "}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
