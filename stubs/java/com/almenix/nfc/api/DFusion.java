// Stand-in for the NetObjects Fusion component API (the site builder hosts the component): only what the component calls.
package com.almenix.nfc.api;

/** The site builder's settings, read from system properties (nfx.profilespath defaults to target/profiles). */
public class DFusion {
  public String GetProperty(String name) {
    return System.getProperty(name, "nfx.profilespath".equals(name) ? "target/profiles" : null);
  }
}
