/*
 * Retrofit interface describing the server's REST endpoints for a user and device. Retrofit builds
 * the implementation, resolving each path against its base URL and filling {userId}, {deviceId}
 * and {key} from the annotated parameters. Every method also sends a fixed X-Tracking-Tag header
 * naming the operation. Methods return unexecuted Calls, so the caller chooses between synchronous
 * execute and asynchronous enqueue.
 */
package se.melterel.contactsync.net.restclient;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

import se.melterel.contactsync.net.restclient.payload.ContactsMergeState;
import se.melterel.contactsync.net.restclient.payload.FirebaseResponse;
import se.melterel.contactsync.net.restclient.payload.SyncSettings;
import se.melterel.contactsync.net.restclient.payload.SyncStatus;
import se.melterel.contactsync.net.restclient.payload.UserConfig;
import se.melterel.contactsync.net.restclient.payload.UserDevice;

public interface RestServiceMobical {

    @GET("users/{userId}/devices/{deviceId}")
    @Headers("X-Tracking-Tag: getDevice")
    Call<UserDevice> getDevice(@Path("userId") String userId, @Path("deviceId") String deviceId);

    /**
     * The data argument is sent as the request body, converted by whatever converter the Retrofit
     * instance was built with.
     */
    @PUT("users/{userId}/devices/{deviceId}")
    @Headers("X-Tracking-Tag: putDevice")
    Call<UserDevice> putDevice(@Path("userId") String userId, @Path("deviceId") String deviceId, @Body UserDevice data);

    @GET("users/{userId}/devices/{deviceId}/settings")
    @Headers("X-Tracking-Tag: getSyncSettings")
    Call<SyncSettings> getSettings(@Path("userId") String userId, @Path("deviceId") String deviceId);

    @GET("users/{userId}/contactsmergestate")
    @Headers("X-Tracking-Tag: getContactsMergeReport")
    Call<ContactsMergeState> getContactsMergeState(@Path("userId") String userId);


    @GET("users/{userId}/devices/{deviceId}/syncstatus")
    @Headers("X-Tracking-Tag: getSyncModificationStatus")
    Call<SyncStatus> getSyncStatus(@Path("userId") String userId, @Path("deviceId") String deviceId);

    @GET("users/{userId}/configurations/{key}")
    @Headers("X-Tracking-Tag: getUserConfig")
    Call<UserConfig> getUserConfig(@Path("userId") String userId, @Path("key") String key);

    /**
     * The date and Content-Encoding header values come from each call, and the body is sent as
     * given, so the caller must supply already compressed bytes that match the encoding it names;
     * Void means the response body is ignored.
     */
    @Headers("X-Tracking-Tag: postLog")
    @POST("users/{userId}/devices/{deviceId}/log")
    Call<Void> postClientLog(
            @Path("userId") String userId,
            @Path("deviceId") String deviceId,
            @Header("X-Log-Date") String clientDateHeaderValue,
            @Header("Content-Encoding") String contentEncoding,
            @Body RequestBody logGzip);

    @Headers("X-Tracking-Tag: postFcmCallback")
    @POST("users/{userId}/devices/{deviceId}/fcmcallback")
    Call<ResponseBody> postFirebaseResponse(@Path("userId") String userId, @Path("deviceId") String deviceId, @Body FirebaseResponse data);

}
