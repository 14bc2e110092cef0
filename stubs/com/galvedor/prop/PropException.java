// Stand-in for the host application server: a failure tied to a prop.
package com.galvedor.prop;

public class PropException extends Exception {
  private final transient GProp<?> prop;

  public PropException(GProp<?> prop, String message) {
    super(message);
    this.prop = prop;
  }

  public PropException(GProp<?> prop, String message, Throwable cause) {
    super(message, cause);
    this.prop = prop;
  }
}
