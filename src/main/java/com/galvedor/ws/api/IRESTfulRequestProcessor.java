package com.galvedor.ws.api;

import com.galvedor.prop.PropException;
import com.galvedor.ws.engine.RESTfulRequest;

import java.io.IOException;

/**
 * Implemented by the application to adjust a request before its connection is opened: before and
 * after the request content has been prepared.
 */
public interface IRESTfulRequestProcessor {

  void onWebServiceRequest(RESTfulRequest request) throws IOException, PropException;

  void onPostWebServiceRequest(RESTfulRequest request) throws IOException, PropException;
}
