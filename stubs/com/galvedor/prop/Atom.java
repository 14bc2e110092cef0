// Stand-in for the host application server: the interned name of a prop.
package com.galvedor.prop;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Atom {
  private static final Map<String, Atom> ATOMS = new ConcurrentHashMap<>();

  public static final Atom CLASS = get("class");
  public static final Atom DESCR = get("descr");
  public static final Atom DOC = get("doc");
  public static final Atom ENCODING = get("encoding");
  public static final Atom ID = get("id");
  public static final Atom IGNORE = get("ignore");
  public static final Atom INPUT = get("input");
  public static final Atom METHOD = get("method");
  public static final Atom NULL = get("null");
  public static final Atom OUTPUT = get("output");
  public static final Atom OVERRIDE_METHOD = get("overrideMethod");
  public static final Atom READ_TIMEOUT = get("readTimeout");
  public static final Atom REFERENCE = get("reference");
  public static final Atom TYPE = get("type");
  public static final Atom URI = get("uri");
  public static final Atom VALUE = get("value");
  public static final Atom VIRTUALSPACE = get("virtualSpace");

  private final String name;

  private Atom(String name) {
    this.name = name;
  }

  public static Atom get(String name) {
    return ATOMS.computeIfAbsent(name, Atom::new);
  }

  public String getAtomName() {
    return name;
  }

  @Override
  public String toString() {
    return name;
  }
}
