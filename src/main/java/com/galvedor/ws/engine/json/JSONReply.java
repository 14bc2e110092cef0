package com.galvedor.ws.engine.json;

import com.galvedor.ws.engine.RESTfulReply;
import com.galvedor.ws.engine.TextReply;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON reply, parsed into a JSON object.
 */
public class JSONReply extends TextReply {
  private static final String ROOT_REFERENCE = "json:/";

  private JSONObject document;

  public JSONReply() {
    super("application/json");
  }

  @Override
  public void readReply(RESTfulReply reply, String content) throws IOException {
    super.readReply(reply, content);
    try {
      document = new JSONObject(content);
    } catch (JSONException exception) {
      throw new IOException("Invalid JSON reply: " + exception.getMessage(), exception);
    }
  }

  @Override
  public String getRawOutput(boolean indented) {
    return indented && document != null ? document.toString(2) : super.getRawOutput(indented);
  }

  /**
   * Resolves a reference made by JSONElementWrapper.getWrappedReference(true): "json:/" is the
   * root, each further segment names an object member, or at an array is "name:index". For
   * example "json:/items/items:0" is the first item of the root member "items". Anything missing
   * gives null.
   */
  public Object getElementFromPath(String path) {
    if (document == null || path == null || !path.startsWith(ROOT_REFERENCE)) {
      return null;
    }
    Object element = document;
    for (String segment : path.substring(ROOT_REFERENCE.length()).split("/")) {
      if (segment.isEmpty()) {
        continue;
      }
      if (element instanceof JSONObject) {
        element = ((JSONObject) element).opt(segment);
      } else if (element instanceof JSONArray) {
        int idx = segment.lastIndexOf(':');
        try {
          element = idx < 0 ? null : ((JSONArray) element).opt(Integer.parseInt(segment.substring(idx + 1)));
        } catch (NumberFormatException exception) {
          return null;
        }
      } else {
        return null;
      }
      if (element == null) {
        return null;
      }
    }
    return element;
  }
}
