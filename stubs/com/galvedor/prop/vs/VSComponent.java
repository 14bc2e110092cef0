// Stand-in for the host application server: a component of a virtual space.
package com.galvedor.prop.vs;

import com.galvedor.prop.Atom;
import com.galvedor.prop.PropCnr;

public class VSComponent extends PropCnr {

  public VSComponent(Atom atom) {
    super(atom);
  }

  public String getReferencePropName() {
    return getPropAtom().getAtomName();
  }

  @Override
  public VSComponent clone() {
    try {
      return (VSComponent) super.clone();
    } catch (CloneNotSupportedException exception) {
      throw new InternalError(exception);
    }
  }
}
