// Stand-in for the NetObjects Fusion component API (the site builder hosts the component): only what the component calls.
package com.almenix.nfc.api;

/** The site builder's message box: prints its message. */
public class DMessageBox {
  public void Warning(String message) {
    System.out.println("Warning: " + message);
  }

  public void Alert(String message) {
    System.out.println("Alert: " + message);
  }
}
