// Stand-in for the NetObjects Fusion component API (the site builder hosts the component): only what the component calls.
package com.almenix.nfc.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The layout of a page: its objects and the HTML placed in the page's head and top. */
public class DLayout implements Serializable {
  private static final long serialVersionUID = 1L;
  public final List<DDrawObj> objects = new ArrayList<>();
  public final StringBuilder htmlAtTop = new StringBuilder();
  public final StringBuilder htmlInHead = new StringBuilder();

  public void AddObject(DDrawObj obj) {
    objects.add(obj);
  }

  public void setHTMLAtTopOfFile(String html) {
    htmlAtTop.append(html);
  }

  public void setBetweenHeadTagsHTML(String html) {
    htmlInHead.append(html);
  }
}
