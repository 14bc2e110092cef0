// Stand-in for the host application server: a named prop holding a value.
package com.galvedor.prop;

public class GProp<T> implements Cloneable {
  private Atom atom;
  private T value;
  PropCnr parent;

  public GProp() {
  }

  public GProp(Atom atom) {
    this.atom = atom;
  }

  public GProp(Atom atom, T value) {
    this.atom = atom;
    this.value = value;
  }

  public Atom getPropAtom() {
    return atom;
  }

  public T getValue() {
    return value;
  }

  public String getDescription() {
    return atom != null ? atom.getAtomName() : null;
  }

  public PropCnr getParent() {
    return parent;
  }

  /**
   * The nearest ancestor of the class, or null.
   */
  public <P> P getParent(Class<P> cls) {
    PropCnr ancestor = parent;
    while (ancestor != null && !cls.isInstance(ancestor)) {
      ancestor = ancestor.parent;
    }
    return cls.cast(ancestor);
  }

  /**
   * The copy has no parent until it is added to one.
   */
  @Override
  @SuppressWarnings("unchecked")
  public GProp<T> clone() throws CloneNotSupportedException {
    GProp<T> copy = (GProp<T>) super.clone();
    copy.parent = null;
    return copy;
  }
}
