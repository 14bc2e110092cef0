package com.galvedor.ws.engine.xml;

import com.galvedor.ws.engine.TextReply;

/**
 * An XML reply, sent as text/xml or application/xml.
 */
public class XMLReply extends TextReply {

  public XMLReply() {
    super("text/xml");
  }

  @Override
  public boolean isHandled(String contentType) {
    return super.isHandled(contentType) || "application/xml".equals(contentType);
  }
}
