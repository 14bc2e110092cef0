// Stand-in for the host application server: a reference to a VS field.
package com.galvedor.prop.vs;

import com.galvedor.prop.AbstractReference;
import com.galvedor.prop.Atom;

public class VSFieldReference extends AbstractReference {

  public VSFieldReference(Atom atom, String reference) {
    super(atom, reference);
  }
}
