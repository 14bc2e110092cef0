// Stand-in for the host application server: a virtual space field holding a Value.
package com.galvedor.prop.vs;

import com.galvedor.Value;
import com.galvedor.prop.Atom;
import com.galvedor.prop.GProp;
import com.galvedor.prop.ValueConversionException;

public class VSField extends VSComponent {
  private Value value;

  public VSField(Atom atom) {
    super(atom);
  }

  public Value getRawValue() {
    return value;
  }

  public void setValue(Object value, boolean notify, GProp<?> source) throws ValueConversionException {
    this.value = new Value(value);
  }
}
