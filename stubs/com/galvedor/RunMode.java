// Stand-in for the host application server: the mode the host runs in, set by the host.
package com.galvedor;

public enum RunMode {
  SERVER, DESIGNER;

  private static volatile RunMode current;

  public static void setRunMode(RunMode mode) {
    current = mode;
  }

  public static boolean isAnyServerRunMode() {
    return current == SERVER;
  }

  public static boolean isDesignerRunMode() {
    return current == DESIGNER;
  }
}
