/*
 * Turns command-line style arguments into a prop tree and a WebServiceActionActor built on it. The
 * root holds a virtual space, a web service prop and the action's settings. Each name=value
 * argument becomes both a VS field holding the value and a URL input parameter that refers to that
 * field. Each json:/ path becomes both a VS field and an output variable bound to it. The
 * constructor must finish before run, which drives the actor's transaction node through begin,
 * execute and commit in that order. main checks the enabled state, runs the action, then prints
 * what the session holds for each output path.
 */
package com.galvedor.ws.example;

import com.galvedor.RunMode;
import com.galvedor.gyro.AppSessionGyro;
import com.galvedor.gyro.IAppSessionGyro;
import com.galvedor.prop.Atom;
import com.galvedor.prop.GProp;
import com.galvedor.prop.PropCnr;
import com.galvedor.prop.PropException;
import com.galvedor.prop.vs.VSAction;
import com.galvedor.prop.vs.VSActionTXProcess;
import com.galvedor.prop.vs.VSField;
import com.galvedor.prop.vs.VirtualSpace;
import com.galvedor.txp.ITXPid;
import com.galvedor.txp.impl.AbstractActionActorTXPNode;
import com.galvedor.ws.actionactor.WebServiceActionActor;
import com.galvedor.ws.prop.Method;
import com.galvedor.ws.prop.OutputProps;
import com.galvedor.ws.prop.OutputVariable;
import com.galvedor.ws.prop.RESTfulInputProps;
import com.galvedor.ws.prop.WebServiceProp;
import com.galvedor.ws.prop.WebServiceReference;
import com.galvedor.ws.prop.json.JSONReplyDocument;
import com.galvedor.ws.prop.url.URLEncodedInput;
import com.galvedor.ws.prop.url.URLInputParameter;
import com.galvedor.ws.server.Descriptor;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Does the host's part for one web service action: loads the plug-in, builds a web service module
 * in props under one root prop file, has the action's settings create the actor, and runs it.
 */
public class WebServiceExample {
  /**
   * Holds the virtual space, the web service and the settings as siblings; the settings find the
   * web service by the atom named in their reference, here "ws".
   */
  public final PropCnr root = new PropCnr(Atom.get("module"));
  /**
   * Gets one field per input parameter, named as the parameter, and one per output path, named
   * output0, output1 and so on in argument order.
   */
  public final VirtualSpace virtualSpace = new VirtualSpace(Atom.get("vs"));
  public final WebServiceProp webService = new WebServiceProp(Atom.get("ws"));
  public final RESTfulInputProps input = new RESTfulInputProps(Atom.INPUT);
  public final URLEncodedInput urlInput = new URLEncodedInput(Atom.TYPE);
  public final JSONReplyDocument replyDocument = new JSONReplyDocument(Atom.get("reply"));
  /**
   * Added to the root only after the web service is complete, and only then given its reference.
   */
  public final WebServiceActionActor.Settings settings = new WebServiceActionActor.Settings(Atom.get("action"));
  /**
   * The same action object is passed to every actor call, here and in the tests.
   */
  public final VSAction action = new VSAction();
  /**
   * Created once in the constructor; the cast requires the settings to hand back a
   * WebServiceActionActor.
   */
  public final WebServiceActionActor actor;
  /**
   * The VS field of each output path.
   */
  public final Map<String, VSField> outputFields = new LinkedHashMap<>();

  /**
   * Takes the URI, GET or POST, then name=value input parameters and json:/... output paths.
   */
  public WebServiceExample(String... args) throws Exception {
    RunMode.setRunMode(RunMode.SERVER);
    // The object is not kept; only its construction matters here.
    new Descriptor();
    // Fewer than two arguments throw ArrayIndexOutOfBoundsException here or on the next reads;
    // main guards against this.
    String uri = args[0];
    root.addProp2(virtualSpace);
    root.addProp2(webService);
    webService.addProp2(input);
    input.setString(Atom.URI, uri);
    // Stores the ordinal, so GET gives 0 and POST gives 1; a name that is not a Method constant
    // makes valueOf throw IllegalArgumentException.
    input.setProp2(new GProp<>(Atom.METHOD, Method.valueOf(args[1]).ordinal()));
    // Any '{' in the URI turns on path parameters, for example "/users/{id}".
    input.setProp2(new GProp<>(Atom.get(RESTfulInputProps.PN_URI_PATH_PARAMS), uri.contains("{")));
    input.addProp2(urlInput);
    OutputProps output = webService.getOutput();
    // The tests show this flag sends "application/json" in the Accept header.
    output.setProp2(new GProp<>(Atom.get("acceptJSON"), true));
    output.addProp2(replyDocument);
    // From the third argument on, an argument is an output path if it starts with "json:/";
    // otherwise it must contain '='.
    for (int i = 2; i < args.length; i++) {
      if (args[i].startsWith("json:/")) {
        // The size is read before the put below, so the first path gets "output0" and the second
        // gets "output1".
        VSField field = addField("output" + outputFields.size());
        OutputVariable variable = new OutputVariable(Atom.get(args[i]));
        output.getOutputVariables().addProp2(variable);
        // Binds the variable to its field, for example "vs/output0".
        variable.setVSRelativeReference("vs/" + field.getPropAtom());
        outputFields.put(args[i], field);
      } else {
        // Everything before the first '=' is the name, so "q=a b" gives "q". An argument with no
        // '=' makes indexOf return -1, and substring then throws.
        String name = args[i].substring(0, args[i].indexOf('='));
        // Skips the name and the '=', so "id=7" stores "7".
        addField(name).setValue(args[i].substring(name.length() + 1), false, webService);
        URLInputParameter parameter = new URLInputParameter(Atom.get(name));
        urlInput.addProp2(parameter);
        parameter.setVSRelativeReference("vs/" + name);
        // Path placement is true only when the URI holds "{name}" for this exact name; with
        // "/users/{id}" the parameter "id" goes in the path and "q" does not.
        parameter.setProp2(new GProp<>(Atom.get(URLInputParameter.PN_URI_PATH), uri.contains("{" + name + "}")));
      }
    }
    root.addProp2(settings);
    settings.addProp2(new WebServiceReference(Atom.REFERENCE, "ws"));
    actor = (WebServiceActionActor) settings.getActionActor(action);
  }

  /**
   * Adds a field named by the given name to the virtual space and returns it, so the caller can
   * set its value or reference it.
   */
  private VSField addField(String name) throws PropException {
    VSField field = new VSField(Atom.get(name));
    virtualSpace.addProp2(field);
    return field;
  }

  /**
   * Runs the action's transaction node in the session.
   */
  public void run(IAppSessionGyro session) throws Exception {
    VSActionTXProcess process = new VSActionTXProcess(session);
    AbstractActionActorTXPNode<WebServiceActionActor.Settings> node = actor.newTXPNode(process, action, settings);
    // An anonymous ITXPid with no members serves as the transaction id.
    node.begin(process, new ITXPid() {});
    node.execute();
    node.commit(process);
  }

  /**
   * Exits with code 2 on too few arguments and with code 1 when the actor reports a non-null
   * enabled state, which means it is disabled.
   */
  public static void main(String[] args) throws Exception {
    if (args.length < 2) {
      System.err.println("Arguments: URI GET|POST [name=value ...] [json:/path ...]");
      System.exit(2);
    }
    WebServiceExample example = new WebServiceExample(args);
    IAppSessionGyro session = new AppSessionGyro();
    String enabledState = example.actor.getEnabledState(session, example.action);
    System.out.println("Enabled state: " + enabledState);
    if (enabledState != null) {
      System.exit(1);
    }
    example.run(session);
    for (Map.Entry<String, VSField> entry : example.outputFields.entrySet()) {
      // Reads the value from the session's virtualized copy of the field; the tests show the field
      // object itself keeps a null raw value.
      System.out.println(entry.getKey() + " = " + session.getVirtualizedVSComponent(entry.getValue()).getRawValue());
    }
  }
}
