/*
 * Builds an HTTP request for a web service from its input and output props, and opens the
 * connection when asked to. The constructor copies the URI, read timeout, method and encodings and
 * adds default headers. It then lets the input processor and the request content change these
 * through the setters, in the order onWebServiceRequest, onPreProcessRequest,
 * onPostWebServiceRequest. Only after these callbacks does it parse the URI and, if connecting,
 * open the connection with the chosen proxy, method, timeout and headers. createReply then wraps
 * that connection in a RESTfulReply, which sends the request and reads the answer.
 */
package com.galvedor.ws.engine;

import com.galvedor.IWebServiceEngine;
import com.galvedor.gyro.IAppSessionGyro;
import com.galvedor.prop.PropException;
import com.galvedor.ws.api.IRESTfulRequestProcessor;
import com.galvedor.ws.prop.Method;
import com.galvedor.ws.prop.OutputProps;
import com.galvedor.ws.prop.RESTfulInputProps;
import com.galvedor.ws.prop.WebServiceProp;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class RESTfulRequest {
  private final IAppSessionGyro gyro;
  private final WebServiceProp webServiceProp;
  private final IWebServiceEngine engine;
  private final RESTfulInputProps input;
  private final OutputProps output;
  /**
   * Default headers, which the callbacks can edit through getHTTPRequestProperties. They are
   * copied onto the connection once, in the constructor, so later edits do not reach an opened
   * connection.
   */
  private final HashMap<String, String> httpRequestProperties = new HashMap<>();
  private String uri;
  private int readTimeout;
  private Method method;
  private Method overrideMethod;
  private String writeEncoding;
  private String readEncoding;
  /**
   * Stays null unless a callback sets it; if it is still null at connect time, the engine chooses
   * one for the URL.
   */
  private Proxy proxy;
  private URLConnection connection;
  /**
   * Added to the connection by the reply, once the Accept header is set.
   */
  final IRequestContent requestContent;

  public RESTfulRequest(IAppSessionGyro gyro,
                        WebServiceProp webServiceProp,
                        IRequestContent requestContent,
                        boolean doConnect)
         throws IOException,
                PropException,
                URISyntaxException {
    // The engine supplies proxy selection and setup, so the request fails before any callback runs
    // when none is registered.
    this.engine = WebServiceEngineInstance.getInstance();
    if (this.engine == null) {
      throw new PropException(webServiceProp, "Missing Web Service Engine");
    }
    this.gyro = gyro;
    this.webServiceProp = webServiceProp;
    this.requestContent = requestContent;
    this.input = ((RESTfulInputProps) webServiceProp.getInput());
    this.output = webServiceProp.getOutput();
    this.uri = this.input.getURI();
    if ((this.uri == null) || this.uri.isEmpty()) {
      throw new PropException(this.input, "Invalid URI: '" + this.uri + "'");
    }
    this.readTimeout = this.input.getReadTimeout();
    this.method = this.input.getMethod();
    this.overrideMethod = this.input.getOverrideMethod();
    this.writeEncoding  = this.input.getEncoding();
    this.readEncoding = this.output.getEncoding();
    // Accept-Charset follows the output encoding, and "Connection: close" asks the server not to
    // keep the socket open.
    this.httpRequestProperties.put("Accept-Charset", this.readEncoding);
    this.httpRequestProperties.put("Accept-Encoding", "gzip,deflate");
    this.httpRequestProperties.put("Connection", "close");
    // Any failure in the processor, checked or not, is rethrown as a PropException naming the
    // processor's class reference. IOException and PropException get a different message from
    // other throwables.
    IRESTfulRequestProcessor inputRequestProcessor = this.input.getInputProvider();
    if (inputRequestProcessor != null) {
      try {
        inputRequestProcessor.onWebServiceRequest(this);
      } catch (IOException | PropException exception) {
        throw new PropException(this.input.getClassReference(), "Exception in Web Service input processor", exception);
      } catch (Throwable throwable) {
        throw new PropException(this.input.getClassReference(), "Web Service input processor failure", throwable);
      }
    }
    requestContent.onPreProcessRequest(this, doConnect);
    if (inputRequestProcessor != null) {
      try {
        inputRequestProcessor.onPostWebServiceRequest(this);
      } catch (IOException | PropException exception) {
        throw new PropException(this.input.getClassReference(), "Exception in Web Service input processor", exception);
      } catch (Throwable throwable) {
        throw new PropException(this.input.getClassReference(), "Web Service input processor failure", throwable);
      }
    }
    // The URI is parsed only after the callbacks, so a URI changed by setURI or
    // reformatParameterizedURIPath is the one used.
    URL url;
    try {
      url = new URI(uri).toURL();
    } catch (MalformedURLException | URISyntaxException exception) {
      throw new PropException(input, "Invalid URI: '" + uri + "'", exception);
    }
    // Without doConnect no connection exists, so createReply would throw for such a request.
    if (doConnect) {
      if (this.proxy == null) {
        this.proxy = this.engine.getProxy(url);
      }
      this.connection = url.openConnection(this.proxy);
      // Only HTTP and HTTPS connections get a request method and the engine's proxy setup.
      // Connections of other schemes are opened anyway, but createReply rejects them.
      if (this.connection instanceof HttpURLConnection) {
        HttpURLConnection http = (HttpURLConnection) connection;
        http.setRequestMethod(this.method.name());
        this.engine.configureProxy(http);
      }
      this.connection.setDoInput(true);
      this.connection.setReadTimeout(this.readTimeout);
      for (Map.Entry<String, String> entry : this.httpRequestProperties.entrySet()) {
        this.connection.setRequestProperty(entry.getKey(), entry.getValue());
      }
    } else {
      // just check that the URL is a valid URI
      url.toURI(); // throws URISyntaxException if invalid
    }
  }


  public RESTfulReply createReply() throws IOException {
    if (connection instanceof HttpURLConnection) {
      return new RESTfulReply(this, (HttpURLConnection) connection);
    } else {
      throw new IOException("URLConnection is not an HTTP or HTTPS instance");
    }
  }

  public IAppSessionGyro getAppSessionGyro() {
    return gyro;
  }

  public WebServiceProp WebServiceProp() {
    return webServiceProp;
  }

  public IWebServiceEngine getEngine() {
    return engine;
  }

  public RESTfulInputProps getInput() {
    return input;
  }

  public OutputProps getOutput() {
    return output;
  }

  public int getReadTimeout() {
    return readTimeout;
  }

  public void setReadTimeout(int readTimeout) {
    this.readTimeout = readTimeout;
  }

  public Method getMethod() {
    return this.method;
  }

  public void setMethod(Method method) {
    if (method == null) {
      throw new NullPointerException("method == null");
    }
    this.method = method;
  }

  public Method getOverrideMethod() {
    return this.overrideMethod;
  }

  public void setOverrideMethod(Method overrideMethod) {
    this.overrideMethod = overrideMethod;
  }

  public String getWriteEncoding() {
    return writeEncoding;
  }

  /**
   * getBytes with the name itself checks that the charset is supported, and throws
   * UnsupportedEncodingException before the field changes.
   */
  public void setWriteEncoding(String encoding) throws UnsupportedEncodingException {
    if (encoding == null) {
      throw new NullPointerException("writeEncoding == null");
    }
    encoding.getBytes(encoding);
    writeEncoding = encoding;
  }

  public String getReadEncoding() {
    return readEncoding;
  }

  public void setReadEncoding(String readEncoding) throws UnsupportedEncodingException {
    if (readEncoding == null) {
      throw new NullPointerException("readEncoding == null");
    }
    readEncoding.getBytes(readEncoding);
    this.readEncoding = readEncoding;
  }

  public String getURI() {
    return uri;
  }

  /**
   * Because the proxy is discarded, call setProxy after setURI when both are needed; otherwise the
   * engine picks a proxy for the new URL.
   */
  public void setURI(String uri) {
    if (uri == null) {
      throw new NullPointerException("uri == null");
    }
    this.uri = uri;
    // reset the proxy
    this.proxy = null;
  }

  public Proxy getProxy() {
    return proxy;
  }

  public void setProxy(Proxy proxy) {
    if (proxy == null) {
      throw new NullPointerException("proxy == null");
    }
    this.proxy = proxy;
  }

  /**
   * Returns the live map, so callers add or replace headers directly.
   */
  public Map<String, String> getHTTPRequestProperties() {
    return this.httpRequestProperties;
  }

  public HttpURLConnection getHTTPURLConnection() {
    return connection instanceof HttpURLConnection ? (HttpURLConnection) connection : null;
  }

  /**
   * Values are encoded with the read encoding.
   */
  public void reformatParameterizedURIPath(Map<String, String> uriParms) throws URISyntaxException, UnsupportedEncodingException {
    this.uri = reformatParameterizedURIPath(this.uri, uriParms, this.readEncoding);
  }

  /**
   * Replaces each {name} with its URL-encoded value and turns "{{" into a literal '{'. For
   * "/users/{id}/x" with id "a b" and UTF-8, the '{' at 7 and '}' at 10 give the name "id", and
   * the result is "/users/a+b/x". A missing '}', an empty name or an unknown name throws
   * URISyntaxException.
   */
  public static String reformatParameterizedURIPath(final String paramURI,
                                                    final Map<String, String> uriPrms,
                                                    final String encoding)
         throws URISyntaxException, UnsupportedEncodingException {
    String uri = paramURI;
    int idx = uri.indexOf('{');
    while (idx >= 0) {
      // Check for {{ sequence, which is escaped
      idx++;
      // For "a{{b}" the first '{' is removed, giving "a{b}". Scanning resumes after the kept '{',
      // so "{b}" stays literal text.
      if ((idx < uri.length()) && (uri.charAt(idx) == '{')) {
        uri = uri.substring(0, idx - 1) + uri.substring(idx);
        // rescan with curly-bracket having removed preceding escape character
        idx = uri.indexOf('{', idx);
        continue;
      }
      // locate }
      int idx2 = uri.indexOf('}', idx);
      if (idx2 < 0) {
        throw new URISyntaxException(uri, "Ending curly bracket not found in URI after position " + (idx - 1) + ": " + uri.substring(idx - 1));
      }
      String name = uri.substring(idx, idx2);
      if (name.isEmpty()) {
        throw new URISyntaxException(uri, "Curly bracket enclosed parameter name is empty at position " + (idx - 1) + ": " + uri.substring(idx - 1));
      }
      String value = uriPrms.get(name);
      if (value == null) {
        throw new URISyntaxException(uri, "URI parameter name \"" + name + "\" not found at position " + (idx - 1) + ": " + uri.substring(idx - 1));
      }
      value = URLEncoder.encode(value, encoding);
      uri = uri.substring(0, idx - 1) + value + uri.substring(idx2 + 1);
      // Scanning resumes after the inserted value, so text inside a value is never read as a
      // parameter.
      idx = uri.indexOf('{', idx - 1 + value.length());
    }
    return uri;
  }
}
