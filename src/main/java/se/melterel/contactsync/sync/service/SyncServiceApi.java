package se.melterel.contactsync.sync.service;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HEAD;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

import se.melterel.contactsync.net.restclient.payload.ClientErrorSyncRequest;

/**
 * Calls to the SyncML server. Every URL is absolute and comes from the server (the session's
 * response URI), so the client's base URL is never used.
 */
public interface SyncServiceApi {

    /**
     * Posts one WBXML-encoded SyncML message. The raw body is returned for the SyncML reader.
     */
    @POST
    Call<ResponseBody> postSyncMlDocument(@Url String url,
                                          @Header("User-Agent") String userAgent,
                                          @Body RequestBody syncMlDocument);

    /**
     * Touches the session URL so that the server keeps the session open while the client works
     * on a response.
     */
    @HEAD
    Call<Void> ping(@Url String url);

    /**
     * Reports a client-side sync failure.
     */
    @POST
    Call<ResponseBody> postClientError(@Url String url,
                                       @Header("User-Agent") String userAgent,
                                       @Body ClientErrorSyncRequest clientErrorSyncRequest);
}
