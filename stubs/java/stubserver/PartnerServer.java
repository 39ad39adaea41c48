// Stand-in for the partner apps server (the app's "appManagement" service): serves the files of
// a data folder by request path on 127.0.0.1. Requests in proxy form (absolute URL) are served by
// their path alone, whatever host they name.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * A request path is resolved against the canonical data folder: a method other than GET gets 405,
 * a path leaving the folder or naming no regular file gets 404, and a found file is sent whole,
 * typed by its ending.
 */
public class PartnerServer {

    private final File dataDir;
    private final HttpServer server;

    private PartnerServer(File dataDir, HttpServer server) {
        this.dataDir = dataDir;
        this.server = server;
    }

    // Port 0 takes any free port.
    public static PartnerServer start(File dataDir, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        PartnerServer partnerServer = new PartnerServer(dataDir.getCanonicalFile(), server);
        server.createContext("/", partnerServer::handle);
        server.start();
        return partnerServer;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            File file = new File(dataDir, exchange.getRequestURI().getPath()).getCanonicalFile();
            boolean inside = file.toPath().startsWith(dataDir.toPath());
            if (!"GET".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
            } else if (!inside || !file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                byte[] body = Files.readAllBytes(file.toPath());
                exchange.getResponseHeaders().set("Content-Type", contentType(file.getName()));
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        } finally {
            exchange.close();
        }
    }

    private static String contentType(String name) {
        if (name.endsWith(".php")) {
            return "application/json";
        } else if (name.endsWith(".png")) {
            return "image/png";
        }
        return "application/octet-stream";
    }
}
