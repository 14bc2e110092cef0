// Stand-in for the host application server: a reference to a prop of one class.
package com.galvedor.prop;

public abstract class FixedVirtualizedAbstractReference<T extends GProp<?>> extends AbstractReference {

  public FixedVirtualizedAbstractReference() {
  }

  public FixedVirtualizedAbstractReference(Atom atom) {
    super(atom);
  }

  public FixedVirtualizedAbstractReference(Atom atom, String reference) {
    super(atom, reference);
  }

  public abstract IPropReference.IRefType getReferenceType();

  public abstract Class<T> getPropertyClass();

  public abstract boolean isReferenceValid(GProp<?> propReferenced);

  /**
   * The target when it is valid, otherwise null.
   */
  public T getTargetReference() {
    GProp<?> target = getTarget();
    return isReferenceValid(target) ? getPropertyClass().cast(target) : null;
  }
}
