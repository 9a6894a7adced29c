package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the game's server, which can't be had here. It answers /ad/config with the ad
 * config file that it is given, and prints every other request it receives (session, ad events,
 * share, pay and stats logs) as "path?query body", keeping them in received.
 * Run: java stubs/server/StubServer.java PORT stubs/server/ad_config.json
 */
public class StubServer {
    public final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    private final HttpServer server;

    public StubServer(int port, final String configFile) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                String line = exchange.getRequestURI() + " " + body;
                received.add(line);
                System.out.println("server: " + line);
                byte[] answer = "ok".getBytes(StandardCharsets.UTF_8);
                if ("/ad/config".equals(path)) {
                    answer = Files.readAllBytes(Paths.get(configFile));
                }
                exchange.sendResponseHeaders(200, answer.length);
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                out.close();
            }
        });
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(Integer.parseInt(args[0]), args[1]);
        System.out.println("server: listening on 127.0.0.1:" + server.port());
    }
}
