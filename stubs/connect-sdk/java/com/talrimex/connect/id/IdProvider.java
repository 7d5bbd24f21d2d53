// Stand-in for the sign-in SDK, written from the app's calls (not the SDK itself).
package com.talrimex.connect.id;

/**
 * The identity provider the app signs in with; the stand-in puts its name in the token issuer.
 */
public enum IdProvider {
    IBIS
}
