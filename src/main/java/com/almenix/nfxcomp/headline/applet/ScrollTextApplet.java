/*
 * Applet that reads ticker settings from a properties file resolved against its code base and
 * shows them in a Scroller added with no layout manager. If any loading step fails, it falls back
 * to an empty HeadLineContainer. start and stop turn scrolling on and off.
 */
package com.almenix.nfxcomp.headline.applet;

import com.almenix.nfxcomp.headline.view.Scroller;

import headline.HeadLineContainer;
import headline.SettingsCodec;

import java.applet.Applet;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

public class ScrollTextApplet extends Applet {
	public static final long serialVersionUID = 5070851481742728920L;

	public HeadLineContainer content;
	public Scroller scrollText;

	public final void init() {
		try {
			String propFile = getParameter("SettingsFile");
			// Without a SettingsFile parameter the default file name is used.
			if (propFile == null)
				propFile = "ScrollText.sts";
			URL url = new URL(getCodeBase(), propFile);
			InputStream  istr = url.openStream();
			Properties pr = new Properties();
			pr.load(istr);
			istr.close();
			content = SettingsCodec.fromProperties(pr);
		} catch (Exception ex) {
			ex.printStackTrace();
			content = new HeadLineContainer();
		}
		scrollText = new Scroller(content, this);
		setLayout(null);
		add(scrollText);
	}

	public final void start() {
		scrollText.startScrolling();
	}

	public final void stop() {
		scrollText.stopScrolling();
	}
}
