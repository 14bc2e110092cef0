// Stand-in for the host application server: a session that keeps its own copy of each VS
// component, made on first request.
package com.galvedor.gyro;

import com.galvedor.prop.vs.VSComponent;

import java.util.IdentityHashMap;
import java.util.Map;

public class AppSessionGyro implements IAppSessionGyro {
  private final Map<VSComponent, VSComponent> virtualized = new IdentityHashMap<>();

  @Override
  @SuppressWarnings("unchecked")
  public synchronized <T extends VSComponent> T getVirtualizedVSComponent(T component) {
    return (T) virtualized.computeIfAbsent(component, VSComponent::clone);
  }
}
