/*
 * Tests two parts of RESTfulRequest: the application processor hooks and path-template expansion.
 * A processor is named by class name under the input's CLASS atom. Each doExecute call runs in
 * test mode, so a request really reaches the loopback server. The template checks call the static
 * reformatParameterizedURIPath directly, with a parameter map and a charset.
 */
package com.galvedor.ws.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galvedor.gyro.AppSessionGyro;
import com.galvedor.prop.Atom;
import com.galvedor.prop.ClassReference;
import com.galvedor.prop.PropException;
import com.galvedor.ws.LoopbackServer;
import com.galvedor.ws.api.IRESTfulRequestProcessor;
import com.galvedor.ws.example.WebServiceExample;

import java.net.URISyntaxException;
import java.util.Map;

import org.junit.jupiter.api.Test;

class RESTfulRequestTest {

  /**
   * An application's processor: moves the request and passes on the content type it was given.
   */
  public static class Redirect implements IRESTfulRequestProcessor {
    @Override
    public void onWebServiceRequest(RESTfulRequest request) {
      // Runs before the connection is opened, so the server sees "/new?q=1" instead of "/old?q=1".
      request.setURI(request.getURI().replace("/old", "/new"));
    }

    @Override
    public void onPostWebServiceRequest(RESTfulRequest request) {
      // By this second hook the content preparation has set Content-Type. Copying it into
      // X-Content shows the form encoding on the server side.
      request.getHTTPRequestProperties().put("X-Content", request.getHTTPRequestProperties().get("Content-Type"));
    }
  }

  /**
   * Fails in the first hook; the expected PropException wraps this exception as its cause.
   */
  public static class Failing extends Redirect {
    @Override
    public void onWebServiceRequest(RESTfulRequest request) {
      throw new IllegalStateException("no");
    }
  }

  @Test
  void applicationProcessorAdjustsTheRequest() throws Exception {
    try (LoopbackServer server = new LoopbackServer()) {
      WebServiceExample module = new WebServiceExample(server.uri("/old"), "GET", "q=1");
      module.input.setProp2(new ClassReference(Atom.CLASS, Redirect.class.getName()));
      // The test flag makes doExecute send the request and return the reply.
      module.webService.doExecute(new AppSessionGyro(), true);
      assertEquals("/new?q=1", server.requestURI);
      assertEquals("application/x-www-form-urlencoded;charset=UTF-8", server.requestHeaders.getFirst("X-Content"));

      module.input.setProp2(new ClassReference(Atom.CLASS, Failing.class.getName()));
      PropException failure = assertThrows(PropException.class, () -> module.webService.doExecute(new AppSessionGyro(), true));
      assertEquals("Web Service input processor failure", failure.getMessage());
      assertInstanceOf(IllegalStateException.class, failure.getCause());
    }
  }

  @Test
  void parameterizedURIPath() throws Exception {
    Map<String, String> parameters = Map.of("id", "a b", "x", "1");
    // "{id}" becomes "a+b", "{{lit}" yields the literal text "{lit}", and "{x}" becomes "1".
    assertEquals("/u/a+b/{lit}/1", RESTfulRequest.reformatParameterizedURIPath("/u/{id}/{{lit}/{x}", parameters, "UTF-8"));
    // The '{' at index 3 of "/u/{id" never closes, and the message gives that index.
    assertTrue(assertThrows(URISyntaxException.class, () -> RESTfulRequest.reformatParameterizedURIPath("/u/{id", parameters, "UTF-8"))
        .getMessage().contains("Ending curly bracket not found in URI after position 3"));
    // "{}" has an empty name; the message reports the position of its '{'.
    assertTrue(assertThrows(URISyntaxException.class, () -> RESTfulRequest.reformatParameterizedURIPath("/u/{}", parameters, "UTF-8"))
        .getMessage().contains("parameter name is empty at position 3"));
    // "y" is not a key of the map, so expansion fails with the name and its position.
    assertTrue(assertThrows(URISyntaxException.class, () -> RESTfulRequest.reformatParameterizedURIPath("/u/{y}", parameters, "UTF-8"))
        .getMessage().contains("URI parameter name \"y\" not found at position 3"));
  }
}
