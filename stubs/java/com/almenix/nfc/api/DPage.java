// Stand-in for the NetObjects Fusion component API (the site builder hosts the component): only what the component calls.
package com.almenix.nfc.api;

/** The page being edited or published: its file extension. */
public class DPage {
  private static String extension = ".html";

  public String getExtension() {
    return extension;
  }

  public void setExtension(String value) {
    extension = value;
  }
}
