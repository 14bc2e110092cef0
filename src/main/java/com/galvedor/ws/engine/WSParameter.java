/*
 * Immutable holder of one request parameter: its name, its value and a flag telling whether it
 * belongs in the URI path.
 */
package com.galvedor.ws.engine;

/**
 * A named request parameter and its value.
 */
public class WSParameter {
  public final String paramName;
  public final String value;
  public final boolean isURIPathParameter;

  public WSParameter(String paramName, String value, boolean isURIPathParameter) {
    this.paramName = paramName;
    this.value = value;
    this.isURIPathParameter = isURIPathParameter;
  }
}
