// Stand-in for the NetObjects Fusion component API (the site builder hosts the component): only what the component calls.
package com.almenix.nfc.api;

import java.io.File;
import java.io.Serializable;

/** A component placed on a page of the site builder. */
public class ComponentApp implements Serializable {
  private static final long serialVersionUID = 1L;

  /** The component's element on the page; its HTML before goes before the component. */
  public DDrawObj component = new DDrawObj();
  private String name;

  public String onInstall(DAssetManager assetManager, String id) {
    return name;
  }

  public void onPublish(DAssetManager assetManager, int reason) {
  }

  public void onInspect(CStringArray labels, CStringArray types) {
  }

  public String PropertyListener(String label, String value, int action, int round, IDInspector inspector) {
    return "";
  }

  public void onFinalize() {
  }

  /** The component's install folder: system property nfx.codebase, default target/codebase. */
  public String getNFXCodeBase() {
    return new File(System.getProperty("nfx.codebase", "target/codebase")).getAbsolutePath();
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }
}
