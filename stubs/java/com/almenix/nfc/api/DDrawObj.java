// Stand-in for the NetObjects Fusion component API (the site builder hosts the component): only what the component calls.
package com.almenix.nfc.api;

import java.io.Serializable;

/** An object drawn on a page, with the HTML published before and after it. */
public class DDrawObj implements Serializable {
  private static final long serialVersionUID = 1L;
  private String htmlBefore = "";
  private String htmlAfter = "";

  public void setHTMLBefore(String html) {
    htmlBefore = html;
  }

  public void setHTMLAfter(String html) {
    htmlAfter = html;
  }

  public String getHTMLBefore() {
    return htmlBefore;
  }

  public String getHTMLAfter() {
    return htmlAfter;
  }
}
