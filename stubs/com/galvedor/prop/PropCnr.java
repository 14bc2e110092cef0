// Stand-in for the host application server: a prop holding child props in order.
package com.galvedor.prop;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public class PropCnr extends GProp<Object> {
  private List<GProp<?>> props = new ArrayList<>();
  private boolean predefined;

  public PropCnr() {
  }

  public PropCnr(Atom atom) {
    super(atom);
  }

  /**
   * Called once, when a new prop is first added to a parent.
   */
  protected void addPredefinedProps() throws PropException {
  }

  /**
   * Called on a copy, whose predefined props came with it.
   */
  protected void getPredefinedProps() {
  }

  protected boolean shouldCreateProps(Element parentElement) {
    return true;
  }

  protected boolean shouldSerializeToXML(int format) {
    return true;
  }

  public boolean usesPropIndex() {
    return false;
  }

  /**
   * The root of a prop tree is its prop file.
   */
  public boolean isPropFile() {
    return getParent() == null;
  }

  public List<GProp<?>> getProps() {
    return props;
  }

  @SuppressWarnings("unchecked")
  public <P> P[] getProps(Class<P> cls) {
    return props.stream().filter(cls::isInstance).toArray(n -> (P[]) Array.newInstance(cls, n));
  }

  public GProp<?> getProp(Atom atom) {
    for (GProp<?> prop : props) {
      if (prop.getPropAtom() == atom) {
        return prop;
      }
    }
    return null;
  }

  public <P> P getProp(Atom atom, Class<P> cls) {
    GProp<?> prop = getProp(atom);
    return cls.isInstance(prop) ? cls.cast(prop) : null;
  }

  public <V> V getPropValue(Atom atom, Class<V> cls) {
    GProp<?> prop = getProp(atom);
    return prop != null && cls.isInstance(prop.getValue()) ? cls.cast(prop.getValue()) : null;
  }

  public <V> V getPropValue(String name, Class<V> cls) {
    return getPropValue(Atom.get(name), cls);
  }

  public String getString(Atom atom) {
    return getPropValue(atom, String.class);
  }

  public String getString(Atom atom, String defaultValue) {
    String value = getString(atom);
    return value != null ? value : defaultValue;
  }

  public int getInt(Atom atom) {
    return getInt(atom, -1);
  }

  public int getInt(Atom atom, int defaultValue) {
    Number value = getPropValue(atom, Number.class);
    return value != null ? value.intValue() : defaultValue;
  }

  public boolean getBool(Atom atom) {
    return getBool(atom, false);
  }

  public boolean getBool(Atom atom, boolean defaultValue) {
    Boolean value = getPropValue(atom, Boolean.class);
    return value != null ? value : defaultValue;
  }

  public boolean getBool(String name) {
    return getBool(Atom.get(name));
  }

  public boolean setString(Atom atom, String value) {
    return setProp2(new GProp<>(atom, value));
  }

  /**
   * Replaces the child of the same atom, or appends the prop.
   */
  public boolean setProp2(GProp<?> prop) {
    try {
      GProp<?> old = getProp(prop.getPropAtom());
      if (old != null) {
        old.parent = null;
        props.set(props.indexOf(old), prop);
      } else {
        props.add(prop);
      }
      adopt(prop);
      return true;
    } catch (PropException exception) {
      return false;
    }
  }

  public void addProp2(GProp<?> prop) throws PropException {
    props.add(prop);
    adopt(prop);
  }

  /**
   * Adds the prop unless a child of its atom is present, and returns the child.
   */
  @SuppressWarnings("unchecked")
  public <P extends GProp<?>> P maybeAddProp(P prop) throws PropException {
    GProp<?> present = getProp(prop.getPropAtom());
    if (present != null) {
      return (P) present;
    }
    addProp2(prop);
    return prop;
  }

  private void adopt(GProp<?> prop) throws PropException {
    prop.parent = this;
    if (prop instanceof PropCnr && !((PropCnr) prop).predefined) {
      ((PropCnr) prop).predefined = true;
      ((PropCnr) prop).addPredefinedProps();
    }
  }

  @Override
  public PropCnr clone() throws CloneNotSupportedException {
    PropCnr copy = (PropCnr) super.clone();
    copy.props = new ArrayList<>();
    for (GProp<?> prop : props) {
      GProp<?> child = prop.clone();
      child.parent = copy;
      copy.props.add(child);
    }
    copy.predefined = true;
    copy.getPredefinedProps();
    return copy;
  }
}
