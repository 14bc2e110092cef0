// Stand-in for the host application server: an application session.
package com.galvedor.gyro;

import com.galvedor.prop.vs.VSComponent;

public interface IAppSessionGyro {

  /**
   * The session's own copy of the VS component.
   */
  <T extends VSComponent> T getVirtualizedVSComponent(T component);
}
