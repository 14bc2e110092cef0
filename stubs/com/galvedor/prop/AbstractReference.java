// Stand-in for the host application server: a prop holding a path of atom names separated by '/',
// resolved from the root prop file down. Every reference resolves here.
package com.galvedor.prop;

public class AbstractReference extends GProp<String> {

  public AbstractReference() {
  }

  public AbstractReference(Atom atom) {
    super(atom);
  }

  public AbstractReference(Atom atom, String reference) {
    super(atom, reference);
  }

  /**
   * The referenced prop, or null when the path does not resolve.
   */
  public GProp<?> getTarget() {
    if (getValue() == null || getParent() == null) {
      return null;
    }
    GProp<?> target = getParent();
    while (target.getParent() != null) {
      target = target.getParent();
    }
    for (String name : getValue().split("/")) {
      if (!name.isEmpty()) {
        target = target instanceof PropCnr ? ((PropCnr) target).getProp(Atom.get(name)) : null;
      }
    }
    return target;
  }
}
