/*
 * Reads a named value under a key through a native method, substituting a caller default when none
 * comes back.
 */
package com.almenix.nfxcomp.util;

import com.almenix.nfc.api.DMessageBox;

public final class RegistryUtil {

	private static final native String getRegistryValue(String key, String name);

	static {
		System.loadLibrary("nnr");
	};

	public static final String getRegistryValueOr(String key, String name, String defaultValue) {
		String value = null;
		try {
			value = getRegistryValue(key, name);
		} catch (Throwable e) {
			new DMessageBox().Warning("error:" + e.getMessage());
		}
		// After a caught error value stays null, so the default is returned.
		return (value == null ? defaultValue : value);
	}

}
