package com.galvedor.ws;

/**
 * The Web Service connector plug-in.
 */
public final class WebServicePlugin {
  /**
   * The server id that the plug-in descriptor answers.
   */
  public static final String PLUGIN_ID = "com.galvedor.ws";

  private WebServicePlugin() {
  }
}
