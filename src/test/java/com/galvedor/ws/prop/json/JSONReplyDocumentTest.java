/*
 * Checks how the JSON reply document of a web service example judges replies. getReplyMatch gives
 * null on a match and a message otherwise, and checking a reply writes no output field. A reply
 * lacking the id variable fails until that variable's ID prop is set to false, and a text reply is
 * refused whatever its content. A failMsg prop on the document supplies its failure message.
 */
package com.galvedor.ws.prop.json;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.galvedor.prop.Atom;
import com.galvedor.prop.GProp;
import com.galvedor.text.KString;
import com.galvedor.ws.engine.TextReply;
import com.galvedor.ws.engine.json.JSONReply;
import com.galvedor.ws.example.WebServiceExample;

import org.junit.jupiter.api.Test;

class JSONReplyDocumentTest {

  private static JSONReply reply(String json) throws Exception {
    JSONReply reply = new JSONReply();
    reply.readReply(null, json);
    return reply;
  }

  @Test
  void replyMatchIsADryRun() throws Exception {
    WebServiceExample module = new WebServiceExample("http://127.0.0.1/", "GET", "json:/user/name", "json:/user/id");
    JSONReplyDocument document = module.replyDocument;
    // A full match gives null, and the name field still has no raw value afterward.
    assertNull(document.getReplyMatch(reply("{\"user\":{\"name\":\"Ann\",\"id\":1}}")));
    assertNull(module.outputFields.get("json:/user/name").getRawValue());

    JSONReply withoutId = reply("{\"user\":{\"name\":\"Ann\"}}");
    assertEquals("Not matching required variables", document.getReplyMatch(withoutId));
    module.webService.getOutput().getOutputVariables().getVariable("json:/user/id").setProp2(new GProp<>(Atom.ID, false));
    assertNull(document.getReplyMatch(withoutId));
    assertEquals("Processor requires JSON reply contents", document.getReplyMatch(new TextReply(true)));

    document.setProp2(new GProp<>(Atom.get("failMsg"), new KString("Service down")));
    assertEquals("Service down", document.getFailureMessage());
  }
}
