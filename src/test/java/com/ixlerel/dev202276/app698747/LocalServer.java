package com.ixlerel.dev202276.app698747;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A test server on 127.0.0.1 that answers each path with fixed content; a path may be held back. */
final class LocalServer implements AutoCloseable {
    /**
     * Each enclosure names port 8089, so the feed's track links reach this server only when it
     * runs on the default port.
     */
    static final String FEED = "<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>Feed</title>"
            + "<item><title>Episode 1</title><description>First</description>"
            + "<enclosure url=\"http://127.0.0.1:8089/episode1.wav\" type=\"audio/wav\"/></item>"
            + "<item><title>Episode 2</title><description>Second</description>"
            + "<enclosure url=\"http://127.0.0.1:8089/episode2.wav\" type=\"audio/wav\"/></item>"
            + "</channel></rss>";

    private final HttpServer server;
    private final Map<String, String[]> texts = new ConcurrentHashMap<>();
    private final Map<String, byte[]> bodies = new ConcurrentHashMap<>();
    /**
     * Keys are lower-cased header names mapped to the first value of each; every request
     * overwrites the names it sends.
     */
    final Map<String, String> lastHeaders = new ConcurrentHashMap<>();
    /** Requests for a held path wait until release(); requested counts down when one arrives. */
    volatile String heldPath;
    /**
     * Counts down from one, so only the first held request is signalled.
     */
    final CountDownLatch requested = new CountDownLatch(1);
    private final CountDownLatch released = new CountDownLatch(1);

    /** The port the pages' track data names. */
    LocalServer() throws IOException {
        this(8089);
    }

    LocalServer(int port) throws IOException {
        // A backlog of 0 leaves the queue length to the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            exchange.getRequestHeaders().forEach((k, v) -> lastHeaders.put(k.toLowerCase(), v.get(0)));
            if (path.equals(heldPath)) {
                requested.countDown();
                try {
                    // Waits at most 20 seconds; after that, or on interrupt, the response is sent
                    // as usual.
                    released.await(20, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            byte[] body = bodies.get(path);
            String[] typed = texts.get(path);
            if (body == null) {
                // A length of -1 sends the 404 with no body.
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.getResponseHeaders().set("Content-Type", typed[0]);
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
    }

    LocalServer serve(String path, String contentType, byte[] body) {
        texts.put(path, new String[] {contentType});
        bodies.put(path, body);
        return this;
    }

    LocalServer serve(String path, String contentType, String body) {
        return serve(path, contentType, body.getBytes(StandardCharsets.UTF_8));
    }

    String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    void release() {
        released.countDown();
    }

    @Override
    public void close() {
        release();
        server.stop(0);
    }
}
