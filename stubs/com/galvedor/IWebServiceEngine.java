// Stand-in for the host application server: the engine that web service plug-ins call through.
package com.galvedor;

import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URISyntaxException;
import java.net.URL;

public interface IWebServiceEngine {

  Proxy getProxy(URL url) throws URISyntaxException;

  void configureProxy(HttpURLConnection connection);
}
