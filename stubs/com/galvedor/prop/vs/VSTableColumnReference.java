// Stand-in for the host application server: a reference to a column header of a VS table.
package com.galvedor.prop.vs;

import com.galvedor.prop.AbstractReference;
import com.galvedor.prop.Atom;

public class VSTableColumnReference extends AbstractReference {

  public VSTableColumnReference(Atom atom, String reference) {
    super(atom, reference);
  }
}
