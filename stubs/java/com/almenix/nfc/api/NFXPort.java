// Stand-in for the NetObjects Fusion component API (the site builder hosts the component): only what the component calls.
package com.almenix.nfc.api;

/** The site builder's current component. */
public class NFXPort {
  private static ComponentApp current;

  public static ComponentApp getCurComponent() {
    return current;
  }

  public static void setCurComponent(ComponentApp component) {
    current = component;
  }
}
