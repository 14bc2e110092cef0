// Stand-in for the host application server: a reference to the virtual space a prop takes part in.
package com.galvedor.prop.vs;

import com.galvedor.prop.AbstractReference;
import com.galvedor.prop.Atom;
import com.galvedor.prop.GProp;

public class VSParticipant extends AbstractReference {

  public VSParticipant(Atom atom) {
    super(atom);
  }

  public VirtualSpace getVirtualSpace() {
    GProp<?> target = getTarget();
    return target instanceof VirtualSpace ? (VirtualSpace) target : null;
  }
}
