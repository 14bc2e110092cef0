// Stand-in for the host application server: its web service engine.
package com.galvedor.server;

import com.galvedor.IWebServiceEngine;
import com.galvedor.text.KString;

import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;

public final class ServerShell implements IWebServiceEngine, KString.IInfoProvider {
  private static final ServerShell INSTANCE = new ServerShell();

  private ServerShell() {
  }

  public static ServerShell getInstance() {
    return INSTANCE;
  }

  public KString.IInfoProvider getKStringInfoProvider() {
    return this;
  }

  /**
   * The first proxy the JVM's selector gives for the URL.
   */
  @Override
  public Proxy getProxy(URL url) throws URISyntaxException {
    ProxySelector selector = ProxySelector.getDefault();
    List<Proxy> proxies = selector != null ? selector.select(url.toURI()) : List.of();
    return proxies.isEmpty() ? Proxy.NO_PROXY : proxies.get(0);
  }

  @Override
  public void configureProxy(HttpURLConnection connection) {
  }
}
