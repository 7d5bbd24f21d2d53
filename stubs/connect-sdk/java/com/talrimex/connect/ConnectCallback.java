// Stand-in for the sign-in SDK, written from the app's calls (not the SDK itself).
package com.talrimex.connect;

/**
 * Outcome of a sign-in: onSuccess gets the issued tokens, onError a map with an "error" entry.
 */
public interface ConnectCallback {
    void onSuccess(Object successData);

    void onError(Object errorData);
}
