// Stand-in for the host application server: the transaction process of a VS action, carrying the session.
package com.galvedor.prop.vs;

import com.galvedor.gyro.IAppSessionGyro;
import com.galvedor.txp.ITXProcess;

public class VSActionTXProcess implements ITXProcess {
  private final IAppSessionGyro appGyro;

  public VSActionTXProcess(IAppSessionGyro appGyro) {
    this.appGyro = appGyro;
  }

  public IAppSessionGyro getAppGyro() {
    return appGyro;
  }
}
