// Stand-in for the NetObjects Fusion component API (the site builder hosts the component): only what the component calls.
package com.almenix.nfc.api;

import java.util.HashMap;
import java.util.Map;

/** The open site: its name, site variables (kept in memory), CSS styles and encoding. */
public class DSite {
  private static final Map<String, Object> siteVars = new HashMap<>();
  /** The site's CSS style names, as the site's style sheet lists them. */
  public static String[] cssStyleNames = new String[0];

  public String getName() {
    return System.getProperty("nfx.sitename", "Site");
  }

  public Object getSiteVar(String name) {
    return siteVars.get(name);
  }

  public void setSiteVar(String name, Object value) {
    siteVars.put(name, value);
  }

  public String[] getCssStyleNames() {
    return cssStyleNames;
  }

  public String getEncoding() {
    return "UTF-8";
  }
}
