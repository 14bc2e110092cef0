/*
 * Checks that JSONElementWrapper references agree with JSONReply.getElementFromPath. A document is
 * wrapped into a wrapper tree and also read as a JSONReply from the same text. Each wrapper's
 * reference must resolve to an element equal to the one that wrapper holds. The test also checks
 * how clone treats the root and the child wrappers, and how references look when the root is an
 * array.
 */
package com.galvedor.ws.prop.json;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galvedor.prop.Atom;
import com.galvedor.ws.engine.json.JSONReply;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class JSONElementWrapperTest {
  private static final String DOCUMENT = "{\"a\":{\"b\":[1,[2,3]]},\"c\":\"x\"}";

  /**
   * Lists a wrapper and then, recursively, its child wrappers, so the root comes first.
   */
  private static List<JSONElementWrapper> tree(JSONElementWrapper wrapper) {
    List<JSONElementWrapper> wrappers = new ArrayList<>(List.of(wrapper));
    for (JSONElementWrapper child : wrapper.getProps(JSONElementWrapper.class)) {
      wrappers.addAll(tree(child));
    }
    return wrappers;
  }

  @Test
  void wrappedReferencesResolveInTheReply() throws Exception {
    JSONElementWrapper root = new JSONElementWrapper(Atom.get("doc"));
    root.wrap(null, -1, new JSONObject(DOCUMENT));
    JSONReply reply = new JSONReply();
    // A null RESTfulReply is passed because only the text is needed to resolve paths.
    reply.readReply(null, DOCUMENT);

    List<String> references = new ArrayList<>();
    for (JSONElementWrapper wrapper : tree(root)) {
      String reference = wrapper.getWrappedReference(true);
      Object element = wrapper.getJSONElement();
      Object found = reply.getElementFromPath(reference);
      // JSON objects and arrays are compared with similar, because their equals does not compare
      // content; other values use equals.
      assertTrue(element instanceof JSONObject ? ((JSONObject) element).similar(found)
          : element instanceof JSONArray ? ((JSONArray) element).similar(found) : element.equals(found), reference);
      references.add(reference);
    }
    // This reference reaches 3: the second element [2,3] of "b", then its second element.
    assertTrue(references.contains("json:/a/b/b:1/b:1"), references::toString);
    assertNull(reply.getElementFromPath("json:/a/missing"));
    // Index 9 is past the end of "b", so the lookup gives null.
    assertNull(reply.getElementFromPath("json:/a/b/b:9"));

    JSONElementWrapper copy = root.clone();
    List<JSONElementWrapper> copied = tree(copy);
    assertEquals(references.size(), copied.size());
    assertNotSame(root.getProps().get(0), copy.getProps().get(0));
    // The copied tree has the same size as the original, and its children are new objects; cloning
    // a child wrapper on its own throws.
    assertThrows(CloneNotSupportedException.class, () -> copied.get(1).clone());

    JSONElementWrapper array = new JSONElementWrapper(Atom.get("doc"));
    array.wrap(null, -1, new JSONArray("[{\"a\":1},2]"));
    List<String> arrayReferences = new ArrayList<>();
    for (JSONElementWrapper wrapper : tree(array)) {
      arrayReferences.add(wrapper.getWrappedReference(true));
    }
    // Under a root array the segments have an empty name before the colon, such as ":0";
    // getElementFromPath reads only the digits after the last ':'.
    assertEquals(List.of("json:/", "json:/:0", "json:/:0/a", "json:/:1"), arrayReferences);
    assertThrows(CloneNotSupportedException.class, () -> array.getProps(JSONElementWrapper.class)[0].clone());
  }
}
