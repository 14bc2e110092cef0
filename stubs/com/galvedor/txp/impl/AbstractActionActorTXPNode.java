// Stand-in for the host application server: the transaction node of an action actor.
package com.galvedor.txp.impl;

import com.galvedor.prop.vs.VSActionTXProcess;
import com.galvedor.txp.ITXPNode;
import com.galvedor.txp.ITXPid;
import com.galvedor.txp.ITXProcess;

public abstract class AbstractActionActorTXPNode<S> implements ITXPNode {
  protected ITXProcess process;
  protected ITXPid pid;
  private final S settings;
  private State state;
  private Log log;

  public AbstractActionActorTXPNode(VSActionTXProcess txProcess, S settings) {
    this.process = txProcess;
    this.settings = settings;
  }

  protected void createLogger() {
    log = new Log();
  }

  protected Log log() {
    return log;
  }

  protected void setState(State state) {
    this.state = state;
  }

  public static class Log {

    public State returnedState(State state) {
      return state;
    }
  }
}
