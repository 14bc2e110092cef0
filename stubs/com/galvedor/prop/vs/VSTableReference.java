// Stand-in for the host application server: a reference to a VS table.
package com.galvedor.prop.vs;

import com.galvedor.prop.AbstractReference;
import com.galvedor.prop.Atom;

public class VSTableReference extends AbstractReference {

  public VSTableReference(Atom atom, String reference) {
    super(atom, reference);
  }
}
