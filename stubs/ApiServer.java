/*
 * Stand-in for the app's API server, which can't be had here. It serves the one endpoint the app
 * calls, POST /api/statistics, on port 8080 (the port of api_base_url): it records each report it
 * takes and prints it, a line per report. Start it with: java stubs/ApiServer.java
 */
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class ApiServer {

    public static void main(String[] args) throws IOException {
        List<String> reports = new ArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8080), 0);
        server.createContext("/api/statistics", exchange -> {
            String report = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (reports) {
                reports.add(report);
                System.out.println("report " + reports.size() + ": " + report);
            }
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        System.out.println("API stand-in listening on http://localhost:8080");
    }
}
