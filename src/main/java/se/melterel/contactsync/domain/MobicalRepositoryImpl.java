/*
 * Adapts the Retrofit REST service to the repository interface and adds this device's identity to
 * the requests that need it. Most methods call DeviceRepository.loadDevice only to take its device
 * id. Each such call therefore rebuilds a whole Device, and with DeviceRepositoryImpl it may also
 * create and persist an id when none is stored. putDevice copies the Device fields into a
 * UserDevice payload and fetches a Firebase token synchronously when the device has none. Every
 * method returns an unexecuted Call, so the caller decides whether to enqueue or execute it.
 */
package se.melterel.contactsync.domain;

import android.text.TextUtils;

import java.io.File;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Call;

import se.melterel.contactsync.entity.Device;
import se.melterel.contactsync.facade.FirebaseFacade;
import se.melterel.contactsync.net.restclient.RestServiceMobical;
import se.melterel.contactsync.net.restclient.payload.ContactsMergeState;
import se.melterel.contactsync.net.restclient.payload.FirebaseResponse;
import se.melterel.contactsync.net.restclient.payload.SyncSettings;
import se.melterel.contactsync.net.restclient.payload.SyncStatus;
import se.melterel.contactsync.net.restclient.payload.UserConfig;
import se.melterel.contactsync.net.restclient.payload.UserDevice;
import se.melterel.contactsync.repository.DeviceRepository;
import se.melterel.contactsync.repository.MobicalRepository;
import se.melterel.contactsync.utils.DateUtils;

public class MobicalRepositoryImpl implements MobicalRepository {

    private static final Logger LOGGER = LoggerFactory.getLogger(MobicalRepositoryImpl.class);
    /**
     * Passed to the client log upload as its content-encoding argument.
     */
    private static final String CONTENT_ENCODING_GZIP = "gzip";

    private final DeviceRepository mDeviceRepository;
    private final FirebaseFacade mFirebaseFacade;

    private final RestServiceMobical mRestServiceMobical;

    public MobicalRepositoryImpl(DeviceRepository deviceRepository, RestServiceMobical restServiceMobical, FirebaseFacade firebaseFacade) {
        mDeviceRepository = deviceRepository;
        mRestServiceMobical = restServiceMobical;
        mFirebaseFacade = firebaseFacade;
    }

    @Override
    public Call<UserDevice> getDevice(String userId) {
        return mRestServiceMobical.getDevice(userId, mDeviceRepository.loadDevice().getDeviceId());
    }

    @Override
    public Call<UserDevice> putDevice(String userId) {
        // One Device snapshot supplies both the payload and the path id, so the two cannot
        // disagree within this call.
        final Device device = mDeviceRepository.loadDevice();

        UserDevice userDevice = new UserDevice();
        userDevice.setDeviceId(device.getDeviceId());
        userDevice.setFwv(device.getFirmwareVersion());
        userDevice.setHwv(device.getHardwareVersion());
        userDevice.setMan(device.getManufacturer());
        userDevice.setMod(device.getModel());
        userDevice.setOem(device.getOEM());
        userDevice.setSwv(device.getSoftwareVersion());
        userDevice.setUserAgent(device.getUserAgent());
        // An empty token triggers a blocking fetch, and the cloud id becomes "" if that fetch also
        // yields nothing.
        userDevice.setCloudId(getFirebaseId(device.getFirebaseId()));

        return mRestServiceMobical.putDevice(userId, device.getDeviceId(), userDevice);
    }

    @Override
    public Call<SyncSettings> getSettings(String userId) {
        return mRestServiceMobical.getSettings(userId, mDeviceRepository.loadDevice().getDeviceId());
    }

    @Override
    public Call<Void> postClientLog(String userId, File clientLogZip) {
        // Wraps the file itself as the request body. Its last-modified time, formatted by
        // DateUtils, is sent alongside it.
        RequestBody body = RequestBody.create(clientLogZip, MediaType.parse("text/plain"));
        String formattedDate = DateUtils.getClientLogFormattedDate(clientLogZip.lastModified());
        return mRestServiceMobical.postClientLog(userId, mDeviceRepository.loadDevice().getDeviceId(),
                formattedDate, CONTENT_ENCODING_GZIP, body);
    }

    @Override
    public Call<ResponseBody> postFirebaseResponse(String userId, FirebaseResponse firebaseResponse) {

        final String deviceId = mDeviceRepository.loadDevice().getDeviceId();
        return mRestServiceMobical.postFirebaseResponse(userId, deviceId, firebaseResponse);
    }

    @Override
    public Call<UserConfig> getUserConfig(String userId, String key) {
        // User config is requested per user only, with no device id, so this method and
        // getContactsMergeState never call loadDevice.
        return mRestServiceMobical.getUserConfig(userId, key);
    }

    @Override
    public Call<ContactsMergeState> getContactsMergeState(String userId) {
        return mRestServiceMobical.getContactsMergeState(userId);
    }

    @Override
    public Call<SyncStatus> getSyncStatus(String userId) {
        String deviceId = mDeviceRepository.loadDevice().getDeviceId();

        return mRestServiceMobical.getSyncStatus(userId, deviceId);
    }

    private String getFirebaseId(String firebaseId) {
        String cloudId = firebaseId;
        if (TextUtils.isEmpty(cloudId)) {
            try {
                LOGGER.info("Firebase Cloud ID does not exist. Will fetch new Cloud ID.");
                // runBlocking makes the thread that called putDevice wait until fetchFcmToken
                // finishes or the thread is interrupted.
                cloudId = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (coroutineScope, continuation) ->
                        mFirebaseFacade.fetchFcmToken(continuation));

                LOGGER.info("Successfully fetched new Firebase Cloud ID.");
            }
            catch (InterruptedException exception) {
                LOGGER.error("Failed to fetch Firebase Cloud ID due to: " + exception.getMessage());
                // Restores the interrupt flag that the InterruptedException cleared, so code
                // further up this thread can still see the interruption. cloudId keeps its empty
                // value in this case.
                Thread.currentThread().interrupt();
            }
        }
        // Turns a null or empty fetch result into "", so the payload never carries null.
        return TextUtils.isEmpty(cloudId) ? "" : cloudId;
    }
}
