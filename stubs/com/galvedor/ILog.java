// Stand-in for the host application server: its log, written to standard error.
package com.galvedor;

import java.util.Arrays;

public interface ILog {

  static void SEVERE(Class<?> source, String message, Object... details) {
    write("SEVERE", source, message, details);
  }

  static void WARNING(Class<?> source, String message, Object... details) {
    write("WARNING", source, message, details);
  }

  private static void write(String level, Class<?> source, String message, Object[] details) {
    System.err.println(level + " " + source.getName() + ": " + message + " " + Arrays.deepToString(details));
  }
}
