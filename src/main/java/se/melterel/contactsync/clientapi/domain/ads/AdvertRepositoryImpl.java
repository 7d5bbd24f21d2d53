package se.melterel.contactsync.clientapi.domain.ads;

import android.app.Application;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import se.melterel.contactsync.clientapi.repository.AdvertRepository;
import se.melterel.contactsync.clientapi.repository.SettingsStorage;

/**
 * Keeps the advert's image address and link in the settings and its image in a file of the app.
 */
public class AdvertRepositoryImpl implements AdvertRepository {

    private static final String ADVERT_IMAGE_URL = "advert_image_url";
    private static final String ADVERT_LINK = "advert_link";
    private static final String ADVERT_IMAGE_FILE = "advert_image";

    private final Application mApplication;
    private final SettingsStorage mSettingsStorage;

    public AdvertRepositoryImpl(Application application, SettingsStorage settingsStorage) {
        mApplication = application;
        mSettingsStorage = settingsStorage;
    }

    @Override
    public byte[] getAdvertImage(String imageUrl) {
        File file = getImageFile();
        if (!imageUrl.equals(mSettingsStorage.getSetting(ADVERT_IMAGE_URL)) || !file.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            return readAll(in);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public byte[] downloadAdvertImage(String imageUrl) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(imageUrl).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return readAll(in);
        } finally {
            connection.disconnect();
        }
    }

    @Override
    public void setAdvert(String imageUrl, String link, byte[] image) {
        try (FileOutputStream out = new FileOutputStream(getImageFile())) {
            out.write(image);
        } catch (IOException e) {
            return;
        }
        mSettingsStorage.putSetting(ADVERT_IMAGE_URL, imageUrl);
        mSettingsStorage.putSetting(ADVERT_LINK, link);
    }

    @Override
    public String getAdvertLink() {
        return mSettingsStorage.getSetting(ADVERT_LINK);
    }

    @Override
    public void clearAdvert() {
        mSettingsStorage.clearSetting(ADVERT_IMAGE_URL);
        mSettingsStorage.clearSetting(ADVERT_LINK);
        getImageFile().delete();
    }

    private File getImageFile() {
        return new File(mApplication.getFilesDir(), ADVERT_IMAGE_FILE);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }
}
