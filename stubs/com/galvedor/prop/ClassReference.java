// Stand-in for the host application server: a prop naming an application class.
package com.galvedor.prop;

import com.galvedor.ILog;

public class ClassReference extends GProp<String> {
  private Object instance;

  public ClassReference(Atom atom, String className) {
    super(atom, className);
  }

  /**
   * Creates the named class once, with its no-argument constructor; null when that fails.
   */
  public synchronized Object getRuntimeInstance() {
    if (instance == null) {
      try {
        instance = Class.forName(getValue()).getDeclaredConstructor().newInstance();
      } catch (ReflectiveOperationException | RuntimeException exception) {
        ILog.SEVERE(getClass(), "Failed creating " + getValue(), exception);
      }
    }
    return instance;
  }
}
