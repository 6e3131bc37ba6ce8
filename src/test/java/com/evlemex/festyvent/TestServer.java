/*
 * Runs a JDK HttpServer in the test JVM that records each request as the method and path, plus the
 * If-None-Match value when one is sent. It replies with the status, body and headers registered
 * for that exact path, or with 404 when none is registered. Tests construct it, call answer, and
 * close it to stop the server.
 */
package com.evlemex.festyvent;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** A server on the port the app's serverUrl names, answering what a test sets per path. */
public class TestServer implements AutoCloseable {

    /** Status, body and headers of one answer. */
    public record Answer(int status, String body, Map<String, String> headers) {}

    /**
     * A concurrent list because the server's handler thread appends to it while the test thread
     * reads it.
     */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final Map<String, Answer> answers = new ConcurrentHashMap<>();
    private final HttpServer server;

    public TestServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", 8089), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String etag = exchange.getRequestHeaders().getFirst("If-None-Match");
            // The etag part is added only when If-None-Match was sent, for example GET /event/7
            // etag="v1"; without the header the entry is just GET /event/7.
            requests.add(exchange.getRequestMethod() + " " + path + (etag == null ? "" : " etag=" + etag));
            Answer answer = answers.getOrDefault(path, new Answer(404, "", Map.of()));
            answer.headers().forEach((k, v) -> exchange.getResponseHeaders().add(k, v));
            byte[] body = answer.body().getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer there is no body, which a 304 or an empty answer
            // needs; otherwise the length is the UTF-8 byte count, not the character count.
            exchange.sendResponseHeaders(answer.status(), body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /**
     * Replaces any answer already set for the path, which must equal the request path exactly.
     */
    public void answer(String path, int status, String body, Map<String, String> headers) {
        answers.put(path, new Answer(status, body, headers));
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
