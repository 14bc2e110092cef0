package com.galvedor.ws.engine;

import java.io.IOException;

/**
 * A reply of one MIME type, kept as text: plain text or HTML, and the base of the other replies.
 */
public class TextReply implements IReplyContent {
  private final String acceptedContent;
  private RESTfulReply reply;
  private String content;

  public TextReply(boolean plainText) {
    this(plainText ? "text/plain" : "text/html");
  }

  protected TextReply(String acceptedContent) {
    this.acceptedContent = acceptedContent;
  }

  @Override
  public String getAcceptedContent() {
    return acceptedContent;
  }

  @Override
  public boolean isHandled(String contentType) {
    return acceptedContent.equals(contentType);
  }

  @Override
  public void readReply(RESTfulReply reply, String content) throws IOException {
    this.reply = reply;
    this.content = content;
  }

  @Override
  public String formatHTTPReply() {
    return reply.formatHTTPReply();
  }

  @Override
  public String getRawOutput(boolean indented) {
    return content;
  }
}
