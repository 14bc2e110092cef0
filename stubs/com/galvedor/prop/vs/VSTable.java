// Stand-in for the host application server: a virtual space table holding column headers.
package com.galvedor.prop.vs;

import com.galvedor.prop.Atom;

public class VSTable extends VSComponent {

  public VSTable(Atom atom) {
    super(atom);
  }
}
