/*
 * Describes the Web Service connector plugin to the host: its identifiers, schema resource, module
 * folder and file extension, property class and classpath entries. Constructing a descriptor in
 * any server run mode also registers the server shell as the Web Service engine instance. Only the
 * first construction per class load does this registration.
 */
package com.galvedor.ws.server;

import com.galvedor.IPluginDescriptor;
import com.galvedor.RunMode;
import com.galvedor.server.ServerShell;
import com.galvedor.ws.WebServicePlugin;
import com.galvedor.ws.engine.WebServiceEngineInstance;
import com.galvedor.ws.prop.WebServiceProp;

import java.net.URL;
import java.util.List;

/**
 * The plugin descriptor for the Web Service connector.
 */
public class Descriptor implements IPluginDescriptor<WebServiceProp> {

  private static boolean initialized;

  /**
   * Computed once when the class loads, from where this class was loaded, and shared by every
   * descriptor instance.
   */
  private static final List<URL> classpathEntries = IPluginDescriptor
      .classpathEntriesFromClasses(Descriptor.class);

  /**
   * The flag is tested and set under the class lock, so only the first caller reaches setInstance.
   * Outside a server run mode, nothing is set and the flag stays false.
   */
  private static void initEngineInstance() {
    if (RunMode.isAnyServerRunMode()) {
      synchronized (Descriptor.class) {
        if (initialized) {
          return;
        }
        initialized = true;
      }

      WebServiceEngineInstance.setInstance(ServerShell.getInstance());
    }
  }

  /**
   * Creates the descriptor for the Web Service engine plugin.
   */
  public Descriptor() {
    initEngineInstance();
  }

  @Override
  public String getID() {
    return "com.zaltenex.ws";
  }

  @Override
  public String getServerID() {
    return WebServicePlugin.PLUGIN_ID;
  }

  @Override
  public String getDescription() {
    return "Web Service Connector";
  }

  @Override
  public URL getPropertiesURL() {
    // Resolved through this class's own loader, so the schema must be packaged with the plugin;
    // ClassLoader.getResource returns null if it is absent.
    return getClassLoader().getResource("com/galvedor/ws/schema/properties.xml");
  }

  @Override
  public ClassLoader getClassLoader() {
    return getClass().getClassLoader();
  }

  @Override
  public String getModuleDirectory() {
    return "webservice";
  }

  @Override
  public String getModuleFileExtension() {
    return ".iiziWS";
  }

  @Override
  public Class<WebServiceProp> getPropertyClass() {
    return WebServiceProp.class;
  }

  /**
   * Holds a single entry, and getPropertyClasses hands out this same array on every call.
   */
  private final Class<WebServiceProp>[] propertyClasses = new Class[]{
    WebServiceProp.class,
  };

  @Override
  public Class<WebServiceProp>[] getPropertyClasses() {
    return propertyClasses;
  }

  @Override
  public List<URL> getClasspathEntries() {
    return classpathEntries;
  }

}
