// Stand-in for the host application server: the owner of the references of one name and class.
package com.galvedor.prop.vs;

import com.galvedor.prop.AbstractReference;
import com.galvedor.prop.Atom;
import com.galvedor.prop.PropCnr;

public class VSReferenceOwnerData<T extends VSComponent, R extends AbstractReference> {
  private final Atom referenceName;
  private final Class<R> referenceClass;
  private final PropCnr owner;

  public VSReferenceOwnerData(Atom referenceName, Class<R> referenceClass, PropCnr owner) {
    this.referenceName = referenceName;
    this.referenceClass = referenceClass;
    this.owner = owner;
  }
}
