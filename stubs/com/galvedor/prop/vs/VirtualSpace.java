// Stand-in for the host application server: a virtual space holding VS components.
package com.galvedor.prop.vs;

import com.galvedor.prop.Atom;
import com.galvedor.prop.PropCnr;

public class VirtualSpace extends PropCnr {

  public VirtualSpace(Atom atom) {
    super(atom);
  }
}
