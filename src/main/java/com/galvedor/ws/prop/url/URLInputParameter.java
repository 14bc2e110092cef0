/*
 * A URL-encoded request parameter whose value comes from a bound virtual-space field when one
 * exists, and otherwise from its own stored value property. getValue goes through getVSField,
 * which swaps the target for the session's virtualized component whenever a gyro is supplied. The
 * parameter also carries a null replacement string and a flag marking it as a URI path parameter.
 */
package com.galvedor.ws.prop.url;

import com.galvedor.ILog;
import com.galvedor.Value;
import com.galvedor.gyro.IAppSessionGyro;
import com.galvedor.prop.Atom;
import com.galvedor.prop.vs.AbstractVSVariable;
import com.galvedor.prop.vs.VSField;
import com.galvedor.prop.vs.VSFieldReference;

public class URLInputParameter extends AbstractVSVariable<VSField, VSFieldReference> {

  public static final String PN_URI_PATH = "uriPath";

  public URLInputParameter() {
  }

  public URLInputParameter(final Atom atom) {
    super(atom);
  }

  @Override
  public URLInputParameter clone() {
    return (URLInputParameter) super.clone();
  }

  @Override
  public Class<VSField> getVSPropertyClass() {
    return VSField.class;
  }

  @Override
  public Class<VSFieldReference> getVSReferenceClass() {
    return VSFieldReference.class;
  }

  @Override
  public VSField getVSField(final IAppSessionGyro gyro) {
    // With a null gyro the raw, non-virtualized target is returned as is.
    VSField targetField = getVSTarget();
    if (targetField != null && gyro != null) {
      targetField = gyro.getVirtualizedVSComponent(targetField);
      if (targetField == null) {
        // The null result is still returned, so getValue falls back to the stored VALUE property.
        ILog.SEVERE(getClass(), "Failed loading the virtualized field", getVSTarget());
      }
    }
    return targetField;
  }

  public String getDescription() {
    return getString(Atom.DESCR);
  }

  public Value getValue(final IAppSessionGyro gyro) {
    final VSField vsField = getVSField(gyro);
    if (vsField != null) {
      return vsField.getRawValue();
    }
    // Reached when no field is bound or virtualization failed; the result may itself be null.
    return getPropValue(Atom.VALUE, Value.class);
  }

  public String getNullReplacement() {
    return getString(Atom.NULL);
  }

  /**
   * @return Gets <TT>true</TT> if this parameter is a URI path parameter.
   */
  public boolean isURIPathParameter() {
    return getBool(PN_URI_PATH);
  }

}
