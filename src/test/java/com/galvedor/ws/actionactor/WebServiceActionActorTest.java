/*
 * Tests the actor end to end. Each test builds a module with WebServiceExample against a fresh
 * LoopbackServer and runs the action in one session. It then checks both what the server received
 * and what the session holds for each output path. The server is closed after every test.
 */
package com.galvedor.ws.actionactor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.galvedor.Value;
import com.galvedor.actionactor.ActionActorException;
import com.galvedor.gyro.AppSessionGyro;
import com.galvedor.prop.Atom;
import com.galvedor.prop.GProp;
import com.galvedor.prop.vs.VSActionTXProcess;
import com.galvedor.ws.LoopbackServer;
import com.galvedor.ws.example.WebServiceExample;
import com.galvedor.ws.prop.Method;
import com.galvedor.ws.prop.WebServiceProp;
import com.galvedor.ws.prop.WebServiceReference;
import com.galvedor.ws.prop.url.URLInputParameter;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class WebServiceActionActorTest {
  /**
   * "json:/user/name" resolves to "Ann" and "json:/items/items:1" to 2.
   */
  private static final String REPLY = "{\"user\":{\"name\":\"Ann\"},\"items\":[1,2]}";
  private final AppSessionGyro session = new AppSessionGyro();
  private LoopbackServer server;

  @BeforeEach
  void start() throws Exception {
    server = new LoopbackServer();
  }

  @AfterEach
  void stop() {
    server.close();
  }

  /**
   * Reads through the session's virtualized component, because the output values land there and
   * not on the field itself.
   */
  private Object sessionValue(WebServiceExample module, String path) {
    return session.getVirtualizedVSComponent(module.outputFields.get(path)).getRawValue().value;
  }

  @Test
  void getFillsThePathAndQueryAndTheSessionFields() throws Exception {
    // The URI template makes "id" a path parameter, while "q" stays in the query.
    WebServiceExample module = new WebServiceExample(server.uri("/users/{id}"), "GET", "id=7", "q=a b",
        "json:/user/name", "json:/items/items:1");
    URLInputParameter fixed = new URLInputParameter(Atom.get("s"));
    module.urlInput.addProp2(fixed);
    fixed.setProp2(new GProp<>(Atom.VALUE, new Value("x")));
    // Its reference "vs/unset" names no field in the virtual space; the expected query shows its
    // NULL string "none" being sent instead.
    URLInputParameter replaced = new URLInputParameter(Atom.get("n"));
    module.urlInput.addProp2(replaced);
    replaced.setVSRelativeReference("vs/unset");
    replaced.setString(Atom.NULL, "none");
    // The request still goes out as GET; the override travels only in the X-HTTP-Method-Override
    // header.
    module.input.setProp2(new GProp<>(Atom.OVERRIDE_METHOD, Method.PUT.ordinal()));
    server.reply(REPLY);
    module.run(session);
    assertEquals("GET", server.method);
    // "7" replaces "{id}", and the space in "a b" is encoded as '+'. The query then follows the
    // order the parameters were added: q, s, n.
    assertEquals("/users/7?q=a+b&s=x&n=none", server.requestURI);
    assertEquals("PUT", server.requestHeaders.getFirst("X-HTTP-Method-Override"));
    assertEquals("Ann", sessionValue(module, "json:/user/name"));
    assertEquals(2, sessionValue(module, "json:/items/items:1"));
    // The module's own field stays null, which shows the value lives only in the session.
    assertNull(module.outputFields.get("json:/user/name").getRawValue());
  }

  @Test
  void postSendsTheFormBody() throws Exception {
    // With POST the parameters go into the body in argument order, so "q" comes before "id".
    WebServiceExample module = new WebServiceExample(server.uri("/users"), "POST", "q=a b", "id=7", "json:/user/name");
    server.reply(REPLY);
    module.run(session);
    assertEquals("POST", server.method);
    assertEquals("q=a+b&id=7", server.requestBody);
    // "q=a+b&id=7" is 10 characters long.
    assertEquals("10", server.requestHeaders.getFirst("Content-Length"));
    assertEquals("application/x-www-form-urlencoded;charset=UTF-8", server.requestHeaders.getFirst("Content-Type"));
    assertEquals("application/json", server.requestHeaders.getFirst("Accept"));
    assertEquals("Ann", sessionValue(module, "json:/user/name"));
  }

  @Test
  void failures() throws Exception {
    WebServiceExample module = new WebServiceExample(server.uri("/users"), "GET", "json:/user/name");
    // The reply has no "name" under "user", so the requested path cannot be filled and the run
    // fails.
    server.reply("{\"user\":{}}");
    assertEquals("No Web Service processor available to process reply",
        assertThrows(Exception.class, () -> module.run(session)).getMessage());

    // No prop named "nothing" exists, so creating the node throws.
    module.settings.setProp2(new WebServiceReference(Atom.REFERENCE, "nothing"));
    assertThrows(ActionActorException.class,
        () -> module.actor.newTXPNode(new VSActionTXProcess(session), module.action, module.settings));
  }

  @Test
  void enabledStateGivesTheReason() throws Exception {
    WebServiceExample module = new WebServiceExample(server.uri("/users/{id}"), "GET", "id=7", "json:/user/name");
    // A valid module reports null, and the check itself sends no request.
    assertNull(module.actor.getEnabledState(session, module.action));
    assertEquals(0, server.requests);

    // Ordinal 2 is PUT, which the actor rejects.
    module.input.setProp2(new GProp<>(Atom.METHOD, 2));
    assertEquals("Method must be GET or POST", module.actor.getEnabledState(session, module.action));
    module.input.setString(Atom.URI, "");
    assertEquals("Invalid URI: ''", module.actor.getEnabledState(session, module.action));

    WebServiceProp withoutOutput = new WebServiceProp(Atom.get("bare"));
    // A web service with no output props is added under the root as "bare" for the settings to
    // refer to.
    module.root.addProp2(withoutOutput.clone());
    module.settings.setProp2(new WebServiceReference(Atom.REFERENCE, "bare"));
    assertEquals("No OuputProps found", module.actor.getEnabledState(session, module.action));
    module.settings.setProp2(new WebServiceReference(Atom.REFERENCE, "nothing"));
    assertEquals("WebServiceProp is null", module.actor.getEnabledState(session, module.action));
  }
}
