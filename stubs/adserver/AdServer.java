// Stand-in for the app's ad server (PhotoApi.BASE_URL), written for this project: serves the files of
// this folder, adcheck.json (the ad flag), homeads.json (the promoted apps) and the ad images their
// links name, on loopback port 8089. Start: java stubs/adserver/AdServer.java
package adserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Answers GET /name with the file of that name in the folder (404 when there is none).
 */
public class AdServer {

    public static void main(String[] args) throws IOException {
        Path folder = Paths.get(args.length > 0 ? args[0] : "stubs/adserver");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8089), 0);
        server.createContext("/", exchange -> {
            Path file = folder.resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName() + "");
            if (Files.isRegularFile(file)) {
                byte[] body = Files.readAllBytes(file);
                exchange.getResponseHeaders().set("Content-Type", file.toString().endsWith(".json") ? "application/json" : "image/png");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        System.out.println("Ad server on http://localhost:8089/ serving " + folder.toAbsolutePath());
    }
}
