/*
 * Tests WebServiceProp.doExecute in test mode against a fresh loopback server. The module for each
 * test is a GET with no parameters or outputs, and it accepts JSON. The tests check the Accept
 * header built from the accept flags, and decoding of charset, gzip and byte-order-mark bodies.
 * They also check the messages for an unknown content type, an error status and the case where no
 * format is accepted. execute casts the returned reply to JSONReply, so it fits only replies
 * handled as JSON.
 */
package com.galvedor.ws.prop;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galvedor.gyro.AppSessionGyro;
import com.galvedor.prop.Atom;
import com.galvedor.prop.GProp;
import com.galvedor.prop.PropException;
import com.galvedor.ws.LoopbackServer;
import com.galvedor.ws.engine.json.JSONReply;
import com.galvedor.ws.example.WebServiceExample;
import com.galvedor.ws.prop.json.JSONEncodedInput;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class WebServicePropTest {
  private LoopbackServer server;
  private WebServiceExample module;

  @BeforeEach
  void start() throws Exception {
    server = new LoopbackServer();
    module = new WebServiceExample(server.uri("/data"), "GET");
  }

  @AfterEach
  void stop() {
    server.close();
  }

  private JSONReply execute() throws Exception {
    return (JSONReply) module.webService.doExecute(new AppSessionGyro(), true);
  }

  private void accept(String format, boolean accepted) {
    // Sets one boolean accept flag on the output props, such as "acceptXML".
    module.webService.getOutput().setProp2(new GProp<>(Atom.get(format), accepted));
  }

  @Test
  void testRunReturnsTheReplyOfTheAcceptedFormat() throws Exception {
    accept("acceptXML", true);
    server.reply("{\"user\":{\"name\":\"Ann\"},\"items\":[1,[2,3]]}");
    JSONReply reply = execute();
    // With XML also accepted, the Accept header lists text/xml before application/json.
    assertEquals("text/xml,application/json", server.requestHeaders.getFirst("Accept"));
    assertEquals("Ann", reply.getElementFromPath("json:/user/name"));
    // The first "items:1" picks [2,3] and the second "items:1" picks 3.
    assertEquals(3, reply.getElementFromPath("json:/items/items:1/items:1"));
    assertTrue(reply.formatHTTPReply().startsWith("HTTP/1.1 200 OK\n"));
  }

  @Test
  void replyBodiesAreDecoded() throws Exception {
    accept("acceptPlain", true);
    // The quoted ISO-8859-1 charset must be honored for the one-byte 'é' to decode back to "café".
    server.reply(200, "text/plain; charset=\"ISO-8859-1\"", "café".getBytes(ISO_8859_1));
    assertEquals("café", module.webService.doExecute(new AppSessionGyro(), true).getRawOutput(false));

    ByteArrayOutputStream gzipped = new ByteArrayOutputStream();
    try (GZIPOutputStream out = new GZIPOutputStream(gzipped)) {
      out.write("{\"a\":1}".getBytes(UTF_8));
    }
    // This header stays in the server's map for later replies until the clear below.
    server.replyHeaders.put("Content-Encoding", "gzip");
    server.reply(200, "application/json", gzipped.toByteArray());
    assertEquals(1, execute().getElementFromPath("json:/a"));

    server.replyHeaders.clear();
    // With no content type and a leading U+FEFF, the tests expect the reply to be handled as JSON
    // with the mark ignored.
    server.reply(200, null, "\uFEFF{\"a\":2}".getBytes(UTF_8));
    assertEquals(2, execute().getElementFromPath("json:/a"));
  }

  @Test
  void failedReplies() throws Exception {
    server.reply(200, "image/png", new byte[] {1});
    assertEquals("Unknown/unhandled content type in Web Service reply: image/png",
        assertThrows(IOException.class, this::execute).getMessage());

    server.replyHeaders.put("X-Trace", "t1");
    // The expected message carries the reply's headers, and X-Trace appears as "X-trace".
    server.reply(503, "text/plain", "down".getBytes(UTF_8));
    assertTrue(assertThrows(IOException.class, this::execute).getMessage().contains("\nX-trace: t1"));

    // With every accept flag off, execution fails before any reply is read.
    accept("acceptJSON", false);
    assertTrue(assertThrows(PropException.class, this::execute).getMessage().startsWith("No accepted formats"));
  }

  @Test
  void jsonEncodedInputMarksTheRequestAsJSON() throws Exception {
    // The JSON encoded input is set under the same TYPE atom the URL-encoded input was added with,
    // and the enabled state stays null.
    module.input.setProp2(new JSONEncodedInput(Atom.TYPE));
    assertNull(module.actor.getEnabledState(new AppSessionGyro(), module.action));
    server.reply("{\"ok\":true}");
    assertEquals(true, execute().getElementFromPath("json:/ok"));
    assertEquals("application/json;charset=UTF-8", server.requestHeaders.getFirst("Content-Type"));
  }
}
