// Stand-in for the host application server: the props of an action actor, from which the host
// creates the actor.
package com.galvedor.actionactor;

import com.galvedor.prop.Atom;
import com.galvedor.prop.PropCnr;
import com.galvedor.prop.vs.VSAction;

public abstract class AbstractSettings extends PropCnr {

  public AbstractSettings() {
  }

  public AbstractSettings(Atom atom) {
    super(atom);
  }

  protected abstract IActionActor<?> createActor(VSAction action);

  public abstract boolean doesModifyVirtualSpace(VSAction action);

  /**
   * How the host has the actor created for an action.
   */
  public IActionActor<?> getActionActor(VSAction action) {
    return createActor(action);
  }
}
