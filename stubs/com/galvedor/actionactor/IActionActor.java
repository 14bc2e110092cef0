// Stand-in for the host application server: what the host asks of an action actor.
package com.galvedor.actionactor;

import com.galvedor.gyro.IAppSessionGyro;
import com.galvedor.prop.vs.VSAction;
import com.galvedor.prop.vs.VSActionTXProcess;
import com.galvedor.txp.impl.AbstractActionActorTXPNode;

public interface IActionActor<S extends AbstractSettings> {

  AbstractActionActorTXPNode<S> newTXPNode(VSActionTXProcess txProcess, VSAction action, S settings)
      throws ClassNotFoundException, ActionActorException;

  String getDefaultDescription();

  String getDescription();

  String getEnabledState(IAppSessionGyro gyro, VSAction action);

  boolean doesModifyVirtualSpace();

  VSAction getVSAction();
}
