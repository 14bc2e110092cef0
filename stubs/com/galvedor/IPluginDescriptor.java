// Stand-in for the host application server: what a plug-in descriptor answers the host.
package com.galvedor;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public interface IPluginDescriptor<T> {

  /**
   * The code source (folder or jar) of each class.
   */
  static List<URL> classpathEntriesFromClasses(Class<?>... classes) {
    List<URL> entries = new ArrayList<>();
    for (Class<?> cls : classes) {
      entries.add(cls.getProtectionDomain().getCodeSource().getLocation());
    }
    return entries;
  }

  String getID();

  String getServerID();

  String getDescription();

  URL getPropertiesURL();

  ClassLoader getClassLoader();

  String getModuleDirectory();

  String getModuleFileExtension();

  Class<T> getPropertyClass();

  Class<T>[] getPropertyClasses();

  List<URL> getClasspathEntries();
}
