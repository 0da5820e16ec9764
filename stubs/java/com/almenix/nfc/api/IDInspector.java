// Stand-in for the NetObjects Fusion component API (the site builder hosts the component): only what the component calls.
package com.almenix.nfc.api;

/** The site builder's property inspector. */
public interface IDInspector {
}
