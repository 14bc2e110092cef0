/*
 * Checks that executing a web service prop fails without an engine in designer mode and succeeds
 * once a Descriptor built in server mode has made ServerShell the engine instance. The module
 * holds a web service prop whose RESTful input has a URI and a URL-encoded type. The descriptor's
 * properties XML is then parsed, and the class named by each prop element's class attribute must
 * load through the descriptor's class loader.
 */
package com.galvedor.ws.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galvedor.RunMode;
import com.galvedor.gyro.AppSessionGyro;
import com.galvedor.prop.Atom;
import com.galvedor.prop.PropCnr;
import com.galvedor.prop.PropException;
import com.galvedor.server.ServerShell;
import com.galvedor.ws.engine.WebServiceEngineInstance;
import com.galvedor.ws.prop.RESTfulInputProps;
import com.galvedor.ws.prop.WebServiceProp;
import com.galvedor.ws.prop.url.URLEncodedInput;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class DescriptorTest {

  @Test
  void installsTheEngineInServerModeAndNamesLoadablePropClasses() throws Exception {
    WebServiceProp webService = new WebServiceProp(Atom.get("ws"));
    new PropCnr(Atom.get("module")).addProp2(webService);
    RESTfulInputProps input = new RESTfulInputProps(Atom.INPUT);
    webService.addProp2(input);
    input.setString(Atom.URI, "http://127.0.0.1/");
    input.addProp2(new URLEncodedInput(Atom.TYPE));

    // RunMode is a static setting, so it is set before each Descriptor is built.
    RunMode.setRunMode(RunMode.DESIGNER);
    new Descriptor();
    PropException missing = assertThrows(PropException.class, () -> webService.doExecute(new AppSessionGyro(), false));
    assertEquals("Missing Web Service Engine", missing.getMessage());

    RunMode.setRunMode(RunMode.SERVER);
    Descriptor descriptor = new Descriptor();
    assertSame(ServerShell.getInstance(), WebServiceEngineInstance.getInstance());
    assertNull(webService.doExecute(new AppSessionGyro(), false));

    NodeList props = DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(descriptor.getPropertiesURL().openStream()).getElementsByTagName("prop");
    assertTrue(props.getLength() > 0);
    for (int i = 0; i < props.getLength(); i++) {
      // Passing false loads each class without running its static initializers; a class that
      // cannot be found throws and fails the test.
      Class.forName(((Element) props.item(i)).getAttribute("class"), false, descriptor.getClassLoader());
    }
    // The first classpath entry is expected to be a classes folder, not a jar.
    assertTrue(descriptor.getClasspathEntries().get(0).toString().endsWith("/classes/"));
  }
}
