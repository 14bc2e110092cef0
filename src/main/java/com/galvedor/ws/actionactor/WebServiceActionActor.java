/*
 * Runs a configured web service call as one node of a transaction process, and reports whether
 * that call could run. The nested Settings reads the web service reference from its property atoms
 * and creates the actor. newTXPNode resolves the WebServiceProp once and builds a node whose
 * execute step calls executeWebService. executeWebService performs the call, picks the reply
 * processors that match the reply and hands the reply to the first one. getEnabledState makes the
 * same call with a false flag and turns a failure into a message.
 */
package com.galvedor.ws.actionactor;

import com.galvedor.ILog;
import com.galvedor.actionactor.AbstractSettings;
import com.galvedor.actionactor.ActionActorException;
import com.galvedor.actionactor.IActionActor;
import com.galvedor.gyro.IAppSessionGyro;
import com.galvedor.prop.Atom;
import com.galvedor.prop.PropException;
import com.galvedor.prop.vs.VSAction;
import com.galvedor.prop.vs.VSActionTXProcess;
import com.galvedor.txp.ITXPNode;
import com.galvedor.txp.ITXPid;
import com.galvedor.txp.ITXProcess;
import com.galvedor.txp.impl.AbstractActionActorTXPNode;
import com.galvedor.ws.api.IReplyProcessor;
import com.galvedor.ws.engine.IReplyContent;
import com.galvedor.ws.prop.OutputProps;
import com.galvedor.ws.prop.WebServiceProp;
import com.galvedor.ws.prop.WebServiceReference;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.List;

public class WebServiceActionActor implements IActionActor<WebServiceActionActor.Settings> {
  private final VSAction action;
  private final Settings settings;

  public WebServiceActionActor(VSAction action, Settings settings) {
    this.action = action;
    this.settings = settings;
  }

  public static class Settings extends AbstractSettings{
    public Settings() {}

    public Settings(Atom root) {
      super(root);
    }

    @Override
    protected IActionActor<Settings> createActor(VSAction paramAction) {
      return new WebServiceActionActor(paramAction, this);
    }

    @Override
    public boolean doesModifyVirtualSpace(VSAction action) {
      return true;
    }

    /**
     * Reads the REFERENCE property as a WebServiceReference. When it is absent, getWebServiceProp
     * returns null, which newTXPNode rejects and getEnabledState reports as a reason.
     */
    public WebServiceReference getWebServiceReference() {
      return getProp(Atom.REFERENCE, WebServiceReference.class);
    }

    public WebServiceProp getWebServiceProp() {
      WebServiceReference ref = getWebServiceReference();
      return ref != null ? ref.getTargetReference() : null;
    }
  }

  @Override
  public AbstractActionActorTXPNode<Settings> newTXPNode(final VSActionTXProcess txProcess,
                                                         VSAction paramAction,
                                                         final Settings paramSettings)
         throws ClassNotFoundException, ActionActorException {
    // The prop is resolved once here and captured by the node, so the node calls the prop found at
    // creation time rather than one read from the settings later.
    final WebServiceProp webServiceProp = paramSettings.getWebServiceProp();
    if (webServiceProp == null) {
      throw new ActionActorException("Failed creating a new Web Service transaction" +
         " Action Actor instance, the Web Service properties are undefined");
    }
    // begin only records the process and pid and marks the node WORKING; all web service work
    // happens in execute.
    return new AbstractActionActorTXPNode<>(txProcess, paramSettings) {
      @Override
      public ITXPNode.State begin(ITXProcess proc, ITXPid pid) {
        this.process = proc;
        this.pid = pid;
        createLogger();
        setState(ITXPNode.State.WORKING);
        return this.log().returnedState(ITXPNode.State.WORKING);
      }

      @Override
      public ITXPNode.State commit(ITXProcess process) {
        setState(ITXPNode.State.COMPLETED);
        return this.log().returnedState(ITXPNode.State.COMPLETED);
      }

      // Rollback takes no undo step here and, like commit, leaves the node COMPLETED.
      @Override
      public ITXPNode.State rollback(ITXProcess process) {
        setState(ITXPNode.State.COMPLETED);
        return this.log().returnedState(ITXPNode.State.COMPLETED);
      }

      @Override
      public void execute() throws Exception {
        WebServiceActionActor.this.executeWebService(txProcess.getAppGyro(), webServiceProp);
      }
    };
  }

  /**
   * OutputProps must exist before the call, since the reply processors are chosen from them. A
   * null output or a null reply ends the step with an exception and no processor runs.
   */
  private void executeWebService(IAppSessionGyro gyro, WebServiceProp webServiceProp) throws Exception {
    OutputProps output = webServiceProp.getOutput();
    if (output == null) {
      throw new Exception("No OuputProps found");
    }
    // Execution passes true here; getEnabledState passes false for its check.
    IReplyContent replyContent = webServiceProp.doExecute(gyro, true);
    if (replyContent == null) {
      throw new Exception("No Web Service reply received");
    }
    // With two or more matches, a warning is logged and only the first in list order processes the
    // reply. With none, the HTTP headers and raw reply are logged before failing.
    List<IReplyProcessor> matchedReplyProcessors = output.getMatchingProcessors(replyContent);
    int matchedReplyProcessorsCount = matchedReplyProcessors.size();
    if (matchedReplyProcessorsCount == 0) {
      ILog.SEVERE(getClass(), "Failed locating reply processor",
         new Object[] { replyContent.formatHTTPReply(), replyContent.getRawOutput(true) });
      throw new Exception("No Web Service processor available to process reply");
    }
    if (matchedReplyProcessorsCount > 1) {
      ILog.WARNING(getClass(), "Located " + matchedReplyProcessorsCount + " matching Web Service reply processors, using the first one",
         new Object[] { replyContent.formatHTTPReply(), replyContent.getRawOutput(true) });
    }
    System.out.println(replyContent.formatHTTPReply());
    System.out.println(replyContent.getRawOutput(true));
    matchedReplyProcessors.get(0).processReply(gyro, output, replyContent);
  }

  @Override
  public String getDefaultDescription() {
    return "Web Service transaction";
  }

  @Override
  public String getDescription() {
    // Falls back to the default text when the DESCR property is absent.
    return this.settings.getString(Atom.DESCR, getDefaultDescription());
  }

  /**
   * Returns null when the check call succeeds, and otherwise a short reason string.
   */
  @Override
  public String getEnabledState(IAppSessionGyro gyro, VSAction action) {
    WebServiceProp webServiceProp = this.settings.getWebServiceProp();
    if (webServiceProp == null) {
      return "WebServiceProp is null";
    }
    if (webServiceProp.getOutput() == null) {
      ILog.SEVERE(getClass(), "Web Service has no OutputProps", webServiceProp);
      return "No OuputProps found";
    }
    try {
      webServiceProp.doExecute(gyro, false);
      return null;
    } catch (PropException | IOException | URISyntaxException exception) {
      ILog.WARNING(getClass(), "Failed checking Web Service enabled state", exception);
      return exception.getMessage();
    }
  }

  @Override
  public boolean doesModifyVirtualSpace() {
    return true;
  }

  @Override
  public VSAction getVSAction() {
    return this.action;
  }
}
