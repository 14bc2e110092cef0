package com.galvedor.ws.engine;

import com.galvedor.prop.vs.VirtualSpace;

/**
 * A content encoding prop of a RESTful input, creating the content of each request.
 */
public interface IRequestContentEncoding {

  IRequestContent createRequestContent();

  VirtualSpace getVirtualSpace();
}
