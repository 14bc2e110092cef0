package com.galvedor.ws.engine;

import com.galvedor.IWebServiceEngine;

/**
 * Holds the host's web service engine; null until the plug-in descriptor installs it.
 */
public final class WebServiceEngineInstance {
  private static volatile IWebServiceEngine instance;

  private WebServiceEngineInstance() {
  }

  public static IWebServiceEngine getInstance() {
    return instance;
  }

  public static void setInstance(IWebServiceEngine engine) {
    instance = engine;
  }
}
