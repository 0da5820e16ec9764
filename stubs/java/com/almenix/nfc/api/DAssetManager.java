// Stand-in for the NetObjects Fusion component API (the site builder hosts the component): only what the component calls.
package com.almenix.nfc.api;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

/**
 * The site's assets. Temp assets are copied into the publish folder
 * (system property nfx.publishpath, default target/publish).
 */
public class DAssetManager {
  private static int lastId = 0;
  /** The assets by id: their file, or the page node's name. */
  public final Map<Integer, String> assets = new HashMap<>();

  public static File getPublishFolder() {
    return new File(System.getProperty("nfx.publishpath", "target/publish"));
  }

  public int AddTempAsset(String path, String type, String targetPath) {
    File source = new File(path);
    File target = new File(new File(getPublishFolder(), targetPath), source.getName());
    try {
      target.getParentFile().mkdirs();
      Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
    } catch (IOException e) {
      System.out.println("Could not publish " + path + ": " + e);
      return 0;
    }
    return AddAsset(target.getPath(), type, targetPath);
  }

  public int AddAsset(String path, String type, String group) {
    assets.put(++lastId, path);
    return lastId;
  }

  public int AddAsset(DNode node) {
    return AddAsset("index.html", "HTML", "/");
  }

  public void RemoveAsset(int id) {
    assets.remove(id);
  }

  /** Where an asset lies, as seen from another: both sit in the publish folder here. */
  public String GetAssetRelativeLocation(int fromId, int toId) {
    String path = assets.get(toId);
    return "./" + (path == null ? "" : new File(path).getName());
  }
}
