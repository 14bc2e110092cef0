package com.galvedor.ws.engine;

import com.galvedor.gyro.IAppSessionGyro;
import com.galvedor.prop.PropException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;

/**
 * Runs a web service: as a test it returns the reply, otherwise it only prepares the request and
 * returns null.
 */
public interface IExecuteWebService {

  IReplyContent doExecute(IAppSessionGyro appSessionGyro, boolean isTest)
      throws PropException, IOException, UnsupportedEncodingException, URISyntaxException;
}
