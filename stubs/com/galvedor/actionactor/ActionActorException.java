// Stand-in for the host application server: an action actor that cannot serve its action.
package com.galvedor.actionactor;

public class ActionActorException extends Exception {

  public ActionActorException(String message) {
    super(message);
  }
}
