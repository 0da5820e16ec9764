// Stand-in for the NetObjects Fusion component API (the site builder hosts the component): only what the component calls.
package com.almenix.nfc.api;

/** A picture on a page, placed in a rectangle. */
public class DDrawPicture extends DDrawObj {
  private static final long serialVersionUID = 1L;
  private DRect rect = new DRect(0, 0, 0, 0);
  public String imageFile;
  public boolean usePictureText;
  public int stretch;

  public void setUsePictureText(boolean use) {
    usePictureText = use;
  }

  public void setStretch(int mode) {
    stretch = mode;
  }

  public void setImageFile(String file) {
    imageFile = file;
  }

  public void SetStyle(int style, int value) {
  }

  public DRect getObjectRect() {
    return rect;
  }

  /** The site builder places the picture where it was dropped. */
  public void setObjectRect(DRect rect) {
    this.rect = rect;
  }
}
