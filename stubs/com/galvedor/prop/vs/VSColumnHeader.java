// Stand-in for the host application server: a column header of a virtual space table.
package com.galvedor.prop.vs;

import com.galvedor.prop.Atom;

public class VSColumnHeader extends VSComponent {

  public VSColumnHeader(Atom atom) {
    super(atom);
  }
}
