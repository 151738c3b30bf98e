package com.quavorio.jblmusicflow.device.bt;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the update host the Pulse screens read their firmware / effect-library index and
 * files from: a plain HTTP file server on 127.0.0.1 serving what the test puts in it. The app
 * reaches it through the system property jbl.update.base, which {@link #start()} sets to this
 * server (http://127.0.0.1:port). One server serves the whole test run; tests replace its files.
 */
public class UpdateHost {

    private static HttpServer server;
    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<String, byte[]>();

    /** Starts the server once, points jbl.update.base at it and empties it; returns the base URL. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    byte[] body = FILES.get(exchange.getRequestURI().getPath());
                    if (body == null) {
                        exchange.sendResponseHeaders(404, -1);
                    } else {
                        exchange.sendResponseHeaders(200, body.length);
                        OutputStream out = exchange.getResponseBody();
                        out.write(body);
                        out.close();
                    }
                    exchange.close();
                }
            });
            server.start();
        }
        FILES.clear();
        System.setProperty("jbl.update.base", base());
        return base();
    }

    public static String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Serves body at path (such as /Pulse/Pulse_upgrade_index.xml); returns its full URL. */
    public static String put(String path, byte[] body) {
        FILES.put(path, body);
        return base() + path;
    }
}
