/*
 * Runs a local HTTP server for the tests. Its single context "/" records each request's method,
 * URI, headers and body, increments a counter, and then sends the current reply headers, status
 * and body. A test calls reply to choose the next answer, triggers a request, and then reads the
 * recorded fields. Those fields are written on the server's thread and read on the test's thread,
 * so they are volatile.
 */
package com.galvedor.ws;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A web service on 127.0.0.1 for the tests: answers every request with the reply set last, and
 * keeps what the last request sent.
 */
public class LoopbackServer implements AutoCloseable {
  private final HttpServer server;
  public final Map<String, String> replyHeaders = new LinkedHashMap<>();
  private volatile int status = 200;
  private volatile byte[] body = "{}".getBytes(StandardCharsets.UTF_8);
  public volatile int requests;
  public volatile String method;
  public volatile String requestURI;
  public volatile String requestBody;
  public volatile Headers requestHeaders;

  public LoopbackServer() throws IOException {
    // Port 0 lets the system choose a free port; uri reads it back, so tests never hard-code a
    // port.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      // Lets a test check that no request was sent.
      requests++;
      method = exchange.getRequestMethod();
      requestURI = exchange.getRequestURI().toString();
      requestHeaders = exchange.getRequestHeaders();
      requestBody = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
      // Every stored header goes out with each reply, including headers a test put into the map
      // directly, such as Content-Encoding.
      replyHeaders.forEach(exchange.getResponseHeaders()::set);
      exchange.sendResponseHeaders(status, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    server.start();
  }

  public String uri(String path) {
    return "http://127.0.0.1:" + server.getAddress().getPort() + path;
  }

  /**
   * The next replies; a null content type sends none.
   */
  public void reply(int status, String contentType, byte[] body) {
    // Replaces both the status and the body. Only Content-Type is set or removed here; other
    // headers in the map stay until a test clears them.
    this.status = status;
    this.body = body;
    if (contentType != null) {
      replyHeaders.put("Content-Type", contentType);
    } else {
      replyHeaders.remove("Content-Type");
    }
  }

  /**
   * Shortcut for a 200 reply with a UTF-8 JSON body.
   */
  public void reply(String json) {
    reply(200, "application/json", json.getBytes(StandardCharsets.UTF_8));
  }

  @Override
  public void close() {
    // A delay of 0 stops the server at once.
    server.stop(0);
  }
}
