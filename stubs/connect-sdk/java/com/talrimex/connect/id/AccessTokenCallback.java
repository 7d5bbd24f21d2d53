// Stand-in for the sign-in SDK, written from the app's calls (not the SDK itself).
package com.talrimex.connect.id;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Result of a token request. The stand-in answers success or noSignedInUser; it makes no HTTP
 * call, so unsuccessfulResult and failure are never invoked by it.
 */
public interface AccessTokenCallback {
    void success(String accessToken);

    void unsuccessfulResult(Response<?> response, boolean userDataRemoved);

    void failure(Call<ConnectTokensTO> call, Throwable error);

    void noSignedInUser();
}
