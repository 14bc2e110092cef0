package com.galvedor.ws.engine;

import com.galvedor.prop.PropException;

import java.io.IOException;
import java.net.URISyntaxException;

/**
 * The content of one request: prepared before the connection is opened, and added to the
 * connection before it connects.
 */
public interface IRequestContent {

  void onPreProcessRequest(RESTfulRequest request, boolean vsVirtualization)
      throws PropException, IOException, URISyntaxException;

  void onPostProcessRequest(RESTfulRequest request, boolean vsVirtualization) throws PropException, IOException;
}
