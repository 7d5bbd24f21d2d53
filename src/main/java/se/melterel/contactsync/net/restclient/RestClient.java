package se.melterel.contactsync.net.restclient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.GZIPOutputStream;

import javax.inject.Inject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;

import se.melterel.contactsync.accountsettings.MobicalUser;
import se.melterel.contactsync.accountsettings.SyncSettingsDataStore;
import se.melterel.contactsync.repository.DeviceRepository;
import se.melterel.contactsync.utils.DateUtils;

/**
 * The older client of the sync backend, for the calls that take the signed-in user and this
 * device from the stores: here the upload of a client log file.
 */
public class RestClient {

    private static final String CONTENT_ENCODING_GZIP = "gzip";
    private static final MediaType MEDIA_TYPE_TEXT = MediaType.parse("text/plain");

    private final RestServiceMobical mRestService;
    private final DeviceRepository mDeviceRepository;
    private final SyncSettingsDataStore mSyncSettingsDataStore;

    @Inject
    public RestClient(RestServiceMobical restService, DeviceRepository deviceRepository,
                      SyncSettingsDataStore syncSettingsDataStore) {
        mRestService = restService;
        mDeviceRepository = deviceRepository;
        mSyncSettingsDataStore = syncSettingsDataStore;
    }

    /**
     * A call that posts the log file gzipped for this device of the signed-in user, dated with the
     * file's last change. It reads the user and the file at once, so call it off the main thread.
     *
     * @throws IOException when no user is signed in or the file cannot be read.
     */
    public Call<Void> postClientLog(File logFile) throws IOException {
        MobicalUser user = mSyncSettingsDataStore.getMobicalUser().blockingFirst();
        if (user.isLoggedOut()) {
            throw new IOException("no signed-in user to post the client log for");
        }
        RequestBody body = RequestBody.create(gzip(logFile), MEDIA_TYPE_TEXT);
        return mRestService.postClientLog(user.getUserId(), mDeviceRepository.loadDevice().getDeviceId(),
                DateUtils.getClientLogFormattedDate(logFile.lastModified()), CONTENT_ENCODING_GZIP, body);
    }

    private static byte[] gzip(File file) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(bytes)) {
            Files.copy(file.toPath(), out);
        }
        return bytes.toByteArray();
    }
}
