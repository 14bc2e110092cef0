// Stand-in for the host application server: a text the host may show in several languages.
package com.galvedor.text;

public class KString {
  private final String text;

  public KString(String text) {
    this.text = text;
  }

  public String getPLAINString(IInfoProvider infoProvider) {
    return text;
  }

  /**
   * What the host knows of the language to show.
   */
  public interface IInfoProvider {
  }
}
