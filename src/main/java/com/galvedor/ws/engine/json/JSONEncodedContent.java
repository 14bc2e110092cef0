/*
 * Adds a JSON Content-Type header while the request is being prepared. Once the connection exists,
 * it fails with a PropException on the request's input unless that connection is HTTP or HTTPS.
 */
package com.galvedor.ws.engine.json;

import com.galvedor.prop.PropException;
import com.galvedor.ws.engine.IRequestContent;
import com.galvedor.ws.engine.RESTfulRequest;

/**
 * Marks a request as JSON. The JSON encoded input holds no parameters, so no body is written.
 */
public class JSONEncodedContent implements IRequestContent {
  private static final String APPLICATION_JSON = "application/json";

  @Override
  public void onPreProcessRequest(RESTfulRequest request, boolean vsVirtualization) {
    // The charset follows the request's write encoding, so an encoding of UTF-8 gives
    // "application/json;charset=UTF-8".
    request.getHTTPRequestProperties().put("Content-Type", APPLICATION_JSON + ";charset=" + request.getWriteEncoding());
  }

  @Override
  public void onPostProcessRequest(RESTfulRequest request, boolean vsVirtualization) throws PropException {
    if (request.getHTTPURLConnection() == null) {
      throw new PropException(request.getInput(), "Invalid URL connection protocol, must be HTTP or HTTPS, URL: " + request.getURI());
    }
  }
}
