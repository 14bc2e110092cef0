// Stand-in for the host application server: a variable named by its atom, referencing a VS component
// through its REFERENCE child.
package com.galvedor.prop.vs;

import com.galvedor.gyro.IAppSessionGyro;
import com.galvedor.prop.AbstractReference;
import com.galvedor.prop.Atom;
import com.galvedor.prop.GProp;
import com.galvedor.prop.PropCnr;

public abstract class AbstractVSVariable<T extends VSComponent, R extends AbstractReference> extends PropCnr {

  public AbstractVSVariable() {
  }

  public AbstractVSVariable(Atom atom) {
    super(atom);
  }

  public abstract Class<T> getVSPropertyClass();

  public abstract Class<R> getVSReferenceClass();

  public String getVariableName() {
    return getPropAtom() != null ? getPropAtom().getAtomName() : null;
  }

  public String getReferencePropName() {
    R reference = getProp(Atom.REFERENCE, getVSReferenceClass());
    return reference != null ? reference.getValue() : null;
  }

  public boolean setVSRelativeReference(String vsReferenceString) {
    try {
      return setProp2(getVSReferenceClass().getConstructor(Atom.class, String.class)
          .newInstance(Atom.REFERENCE, vsReferenceString));
    } catch (ReflectiveOperationException exception) {
      return false;
    }
  }

  public T getVSTarget() {
    R reference = getProp(Atom.REFERENCE, getVSReferenceClass());
    GProp<?> target = reference != null ? reference.getTarget() : null;
    return getVSPropertyClass().isInstance(target) ? getVSPropertyClass().cast(target) : null;
  }

  public T getVSField(IAppSessionGyro gyro) {
    return getVSTarget();
  }

  @Override
  @SuppressWarnings("unchecked")
  public AbstractVSVariable<T, R> clone() {
    try {
      return (AbstractVSVariable<T, R>) super.clone();
    } catch (CloneNotSupportedException exception) {
      throw new InternalError(exception);
    }
  }
}
