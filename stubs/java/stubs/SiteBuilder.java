// Stand-in for the site builder (NetObjects Fusion) that loads the component: it installs
// the ticker and drops it on a page, as its user does.
package stubs;

import com.almenix.nfc.api.DAssetManager;
import com.almenix.nfc.api.DLayout;
import com.almenix.nfc.api.DRect;
import com.almenix.nfxcomp.headline.module.HeadLineModule;

public final class SiteBuilder {
  public static void main(String[] args) {
    HeadLineModule module = new HeadLineModule();
    System.out.println("Installed component: " + module.onInstall(new DAssetManager(), "1"));
    DLayout page = new DLayout();
    module.onDrop(page, new DRect(20, 20, 420, 170), 1);
    System.out.println("Objects on the page: " + page.objects.size());
  }
}
