/*
 * Repository contract over the server calls, keyed by user id alone. Unlike RestServiceMobical, no
 * method here takes a device id, so implementations supply it themselves. postClientLog takes a
 * File instead of a prepared body and headers, which leaves building the date header, the encoding
 * and the request body to the implementation.
 */
package se.melterel.contactsync.repository;

import java.io.File;

import okhttp3.ResponseBody;

import retrofit2.Call;

import se.melterel.contactsync.net.restclient.payload.ContactsMergeState;
import se.melterel.contactsync.net.restclient.payload.FirebaseResponse;
import se.melterel.contactsync.net.restclient.payload.SyncSettings;
import se.melterel.contactsync.net.restclient.payload.SyncStatus;
import se.melterel.contactsync.net.restclient.payload.UserConfig;
import se.melterel.contactsync.net.restclient.payload.UserDevice;

public interface MobicalRepository {
    Call<UserDevice> getDevice(String userId);
    Call<UserDevice> putDevice(String userId);
    Call<SyncSettings> getSettings(String userId);
    Call<ContactsMergeState> getContactsMergeState(String userId);
    Call<SyncStatus> getSyncStatus(String userId);
    Call<UserConfig> getUserConfig(String userId, String key);
    Call<ResponseBody> postFirebaseResponse(String userId, FirebaseResponse data);
    Call<Void> postClientLog(String userId, File zipFile);
}
