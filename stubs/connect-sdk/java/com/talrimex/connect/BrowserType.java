// Stand-in for the sign-in SDK, written from the app's calls (not the SDK itself).
package com.talrimex.connect;

/**
 * Where the sign-in page would open. The stand-in signs in locally either way; with
 * {@link #CHROME_CUSTOM_TAB} the redirect is addressed to the app's own package.
 */
public enum BrowserType {
    CHROME_CUSTOM_TAB,
    EXTERNAL_BROWSER
}
