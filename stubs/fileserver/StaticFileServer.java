// Stand-in for the app's fixed download hosts (cdn.example, frames.example, assets.example,
// storage.example, storage.googleapis.com/example-frames), which can't be reached here: a static
// file server over HTTP on this machine. GET /<host>/<path> answers the file <folder>/<host>/<path>,
// or 404 when there is none. The app is pointed at it with -Ddownloads.server=http://127.0.0.1:<port>
// (read by com.ralrodor.newyear.fireworks.DownloadHosts).
// Start it with: java stubs/fileserver/StaticFileServer.java <folder> [port]   (port 8000 by default)
package fileserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class StaticFileServer {
    private final HttpServer server;

    public StaticFileServer(File folder, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            File file = new File(folder, exchange.getRequestURI().getPath());
            if (file.isFile()) {
                exchange.sendResponseHeaders(200, file.length());
                try (OutputStream out = exchange.getResponseBody()) {
                    Files.copy(file.toPath(), out);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
    }

    /** The base address to give the app as downloads.server. */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StaticFileServer server = new StaticFileServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8000);
        System.out.println("Serving " + args[0] + " at " + server.address());
    }
}
