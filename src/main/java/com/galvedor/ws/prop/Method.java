package com.galvedor.ws.prop;

/**
 * The HTTP method of a request; the stored value is the ordinal.
 */
public enum Method {
  GET, POST, PUT
}
