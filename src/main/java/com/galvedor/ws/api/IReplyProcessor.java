package com.galvedor.ws.api;

import com.galvedor.gyro.IAppSessionGyro;
import com.galvedor.prop.PropException;
import com.galvedor.ws.engine.IReplyContent;
import com.galvedor.ws.prop.OutputProps;

/**
 * Processes a web service reply into the session.
 */
public interface IReplyProcessor {

  /**
   * Returns null when this processor can process the reply, otherwise the reason why not.
   */
  String getReplyMatch(IReplyContent reply);

  void processReply(IAppSessionGyro appSession, OutputProps output, IReplyContent reply) throws PropException;

  String getFailureMessage();
}
