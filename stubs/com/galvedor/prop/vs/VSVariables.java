// Stand-in for the host application server: a container of VS variables.
package com.galvedor.prop.vs;

import com.galvedor.prop.Atom;
import com.galvedor.prop.PropCnr;

public class VSVariables extends PropCnr {

  public VSVariables() {
  }

  public VSVariables(Atom atom) {
    super(atom);
  }

  public AbstractVSVariable<?, ?>[] getVariables() {
    return getProps(AbstractVSVariable.class);
  }

  @Override
  public VSVariables clone() {
    try {
      return (VSVariables) super.clone();
    } catch (CloneNotSupportedException exception) {
      throw new InternalError(exception);
    }
  }
}
