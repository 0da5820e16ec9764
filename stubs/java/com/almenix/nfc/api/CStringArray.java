// Stand-in for the NetObjects Fusion component API (the site builder hosts the component): only what the component calls.
package com.almenix.nfc.api;

import java.util.ArrayList;
import java.util.List;

/** A list of strings handed to the inspector. */
public class CStringArray {
  public final List<String> values = new ArrayList<>();

  public void Set(String value) {
    values.add(value);
  }
}
