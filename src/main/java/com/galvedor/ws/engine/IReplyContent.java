package com.galvedor.ws.engine;

import java.io.IOException;

/**
 * The content of a reply of one MIME type.
 */
public interface IReplyContent {

  /**
   * The MIME type sent in the Accept header.
   */
  String getAcceptedContent();

  boolean isHandled(String contentType);

  void readReply(RESTfulReply reply, String content) throws IOException;

  String formatHTTPReply();

  String getRawOutput(boolean indented);
}
