package com.galvedor.ws.prop.url;

import com.galvedor.Value;
import com.galvedor.gyro.IAppSessionGyro;
import com.galvedor.prop.Atom;
import com.galvedor.prop.GProp;
import com.galvedor.prop.vs.VSVariables;
import com.galvedor.prop.vs.VirtualSpace;
import com.galvedor.ws.engine.IRequestContentEncoding;
import com.galvedor.ws.engine.WSParameter;
import com.galvedor.ws.engine.url.URLEncodedContent;
import com.galvedor.ws.prop.RESTfulInputProps;
import com.galvedor.ws.prop.WebServiceProp;

import java.util.List;

/**
 * Contains the URL encoded parameters of a request input.
 */
public class URLEncodedInput extends VSVariables implements IRequestContentEncoding {

  public URLEncodedInput() {
  }

  public URLEncodedInput(final Atom atom) {
    super(atom);
  }

  @Override
  public URLEncodedInput clone() {
    return (URLEncodedInput) super.clone();
  }

  /**
   * @return Gets the parent RESTfulInputProps or <TT>null</TT>.
   */
  public RESTfulInputProps getInput() {
    return getParent(RESTfulInputProps.class);
  }

  public WebServiceProp getWebServiceProp() {
    final RESTfulInputProps input = getParent(RESTfulInputProps.class);
    return input != null ? input.getWebServiceProp() : null;
  }

  @Override
  public VirtualSpace getVirtualSpace() {
    final RESTfulInputProps input = getInput();
    return input != null ? input.getVirtualSpace() : null;
  }

  @Override
  @SuppressWarnings("ReturnOfInnerClass")
  public URLEncodedContent createRequestContent() {
    return new URLEncodedContent(this);
  }

  /**
   * @return Gets the input parameters that fill the URL encoded request content.
   */
  public URLInputParameter[] getInputParameters() {
    return (URLInputParameter[]) getProps(URLInputParameter.class);
  }

  /**
   * Gets the Web Service parameters from this URL encoded input.
   *
   * @param gyro The application gyro for evaluating dynamic properties and optionally for getting
   *             the input value.
   * @param toList List that will be extended with the parameters as WSParameter.
   */
  public void getParameters(final IAppSessionGyro gyro, final List<WSParameter> toList) {
    // Children are scanned in property order, so parameters are appended in that order, and only
    // URLInputParameter children contribute.
    for (final GProp prop : getProps()) {
      if (prop instanceof URLInputParameter) {
        final URLInputParameter inputParam = (URLInputParameter) prop;

        final String varName = inputParam.getVariableName();
        // A parameter with no variable name is skipped entirely, even if it has a value.
        if (varName != null && !varName.isEmpty()) {
          String value;
          final Value paramValue = inputParam.getValue(gyro);
          // A Value wrapper whose inner value is null is treated the same as no Value at all.
          if (paramValue != null && paramValue.value != null) {
            value = paramValue.toString();
          } else {
            value = inputParam.getNullReplacement();
            // With neither a value nor a null replacement, the parameter is left out of the list
            // instead of being sent.
            if (value == null) {
              continue;
            }
          }

          // The path flag is passed on so the parameter can be placed in the URI path rather than
          // the encoded content.
          toList.add(new WSParameter(varName, value, inputParam.isURIPathParameter()));
        }
      }
    }
  }

}
