/*
 * Sends a prepared HTTP request and turns the reply body into one of several candidate reply
 * contents. processReply builds the Accept header from the candidates and lets the request content
 * finish the request, then connects. It then unwraps gzip or deflate, picks a charset and content
 * type, and hands the whole body text to the first candidate that handles that type.
 * formatHTTPReply renders the reply headers and is also used to enrich error messages.
 */
package com.galvedor.ws.engine;

import com.galvedor.prop.PropException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

public class RESTfulReply {
  private final RESTfulRequest request;
  private final HttpURLConnection connection;

  RESTfulReply(RESTfulRequest request, HttpURLConnection connection) {
    this.request = request;
    this.connection = connection;
  }

  /**
   * Accept lists every content's type in list order, e.g. "application/json,text/xml". It is only
   * set when the list is non-empty, and must be set before connect(). The request content is added
   * after it, while the connection is still not connected, since writing a body connects.
   */
  public IReplyContent processReply(List<IReplyContent> contents) throws IOException, PropException {
    StringBuilder acceptStr = new StringBuilder();
    for (IReplyContent content : contents) {
      String mime = content.getAcceptedContent();
      if (acceptStr.length() > 0) {
        acceptStr.append(',');
      }
      acceptStr.append(mime);
    }
    if (acceptStr.length() > 0) {
      this.connection.setRequestProperty("Accept", acceptStr.toString());
    }
    this.request.requestContent.onPostProcessRequest(this.request, true);
    this.connection.connect();
    String contentTypeCharSet = null;
    String contentType = null;
    InputStream inStream;
    try {
      inStream = this.connection.getInputStream();
    } catch (IOException exception) {
      String msg = exception.getMessage();
      String headers = formatHTTPReply();
      if (!headers.isEmpty()) {
        msg = msg + "\n\n" + headers;
      }
      throw new IOException(msg, exception);
    }
    String encoding = this.connection.getContentEncoding();
    // Matching uses contains on the lowercased header, so "x-gzip" also selects gzip. Any other
    // encoding leaves the stream as it is.
    if (encoding != null) {
      encoding = encoding.toLowerCase();
      if (encoding.contains("gzip")) {
        inStream = new GZIPInputStream(inStream);
      } else if (encoding.contains("deflate")) {
        inStream = new InflaterInputStream(inStream);
      }
    }
    // The request's read encoding is the default, and a non-empty charset found in Content-Type
    // overrides it.
    contentTypeCharSet = this.request.getReadEncoding();
    contentType = this.connection.getContentType();
    if (contentType != null) {
      contentType = contentType.toLowerCase();
      int idx = contentType.indexOf("charset=");
      if (idx >= 0) {
        String charset = contentType.substring(idx + 8);
        // the charset value may be quoted or terminated by a space or semicolon
        if (!charset.isEmpty()) {
          // For "text/html; charset=\"utf-8\"" the remainder is "\"utf-8\"" and the quote branch
          // keeps "utf-8". An unquoted "utf-8; q" is cut at the space to "utf-8;" and then at ';'
          // to "utf-8".
          char end = charset.charAt(0);
          if ((end == '\'') || (end == '"')) {
            int end2 = charset.indexOf(end, 1);
            charset = end2 > 0 ? charset.substring(1, end2) : "";
          } else {
            int pos = charset.indexOf(' ');
            if (pos >= 0) {
              charset = charset.substring(0, pos);
            }
            pos = charset.indexOf(';');
            if (pos >= 0) {
              charset = charset.substring(0, pos);
            }
          }
          if (!charset.isEmpty()) {
            contentTypeCharSet = charset;
          }
        }
      }
      idx = contentType.indexOf(';');
      // Parameters are dropped, so "text/html; charset=utf-8" is matched against the candidates as
      // "text/html".
      contentType = idx >= 0 ? contentType.substring(0, idx).trim() : contentType.trim();
    } else {
      // If this guess yields null, guessContentType examines the first character once the reader
      // exists.
      contentType = URLConnection.guessContentTypeFromStream(inStream);
    }
    try {
      boolean removeZeroWidthSpace = request.getOutput().areUnicodeZeroWidthCharsIgnored();
      try (InputStream stream = inStream; BufferedReader reader = new BufferedReader(new InputStreamReader(stream, contentTypeCharSet))) {
        if (contentType == null) {
          contentType = guessContentType(reader);
        }
        StringBuilder sb = new StringBuilder();
        // Candidates are tried in list order, and only the first whose isHandled accepts the type
        // reads the body. U+FEFF characters are dropped when the output props ask for zero-width
        // characters to be ignored.
        for (IReplyContent content : contents) {
          if (content.isHandled(contentType)) {
            sb.setLength(0);
            int c;
            while ((c = reader.read()) >= 0) {
              if ((!removeZeroWidthSpace) || (c != 0xFEFF)) {
                sb.append((char) c);
              }
            }
            content.readReply(this, sb.toString());
            return content;
          }
        }
      }
    } catch (IOException exception) {
      String msg = "Web Service transaction failed";
      String reason = this.connection.getResponseMessage();
      if (reason != null) {
        msg = msg + ": " + reason;
      }
      throw new IOException(msg, exception);
    }
    throw new IOException("Unknown/unhandled content type in Web Service reply: " + contentType);
  }

  /**
   * Peeks without consuming, because mark and reset return the reader to the start. A body such as
   * "{\"a\":1}" is still read whole and is guessed as application/json; anything else is guessed
   * as text/plain.
   */
  private String guessContentType(BufferedReader reader) throws IOException {
    reader.mark(10);
    int c = reader.read();
    while (c == 0xFEFF) {
      c = reader.read();
    }
    reader.reset();
    return (c == '{') ? "application/json" : "text/plain";
  }

  /**
   * Walks header indexes from 0 until getHeaderField returns null. A field without a key, such as
   * the status line, is written alone, giving e.g. "HTTP/1.1 200 OK\nContent-Type:
   * application/json".
   */
  public String formatHTTPReply() {
    StringBuilder sb = new StringBuilder();
    int i = 0;
    String field;
    while ((field = this.connection.getHeaderField(i)) != null) {
      if (sb.length() > 0) {
        sb.append('\n');
      }
      String key = this.connection.getHeaderFieldKey(i);
      if (key != null) {
        sb.append(key).append(": ");
      }
      sb.append(field);
      i++;
    }
    return sb.toString();
  }
}
