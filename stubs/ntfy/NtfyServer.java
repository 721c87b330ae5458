/*
 * Stand-in for the ntfy server, which can't be had here: POST /<topic> keeps the request body as a message
 * under its topic, prints it and answers 200 with it as JSON.
 * Run: java stubs/ntfy/NtfyServer.java [port]   (port 8080 unless given)
 */
package ntfy;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class NtfyServer {
    public final Map<String, List<String>> messages = new ConcurrentHashMap<>();
    public final HttpServer server;

    public NtfyServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(port), 0);
        // Any request method counts as a publish here, unlike ntfy, where a plain GET does not
        // publish.
        server.createContext("/", exchange -> {
            String topic = exchange.getRequestURI().getPath().substring(1);
            String message = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            messages.computeIfAbsent(topic, t -> new CopyOnWriteArrayList<>()).add(message);
            System.out.println(topic + ": " + message);
            // The reply lacks the id and expires fields that ntfy puts in its publish answer.
            String json = "{\"event\":\"message\",\"time\":" + System.currentTimeMillis() / 1000
                    + ",\"topic\":\"" + topic + "\",\"message\":\"" + message.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}\n";
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        new NtfyServer(port);
        System.out.println("ntfy stand-in listening on port " + port);
    }
}
