// Stand-in for the host application server: a value held by a VS field.
package com.galvedor;

public class Value {
  public final Object value;

  public Value(Object value) {
    this.value = value;
  }

  @Override
  public String toString() {
    return String.valueOf(value);
  }
}
