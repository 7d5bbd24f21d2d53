/*
 * Reads the advert's image address and link from the remote config, then either clears the stored
 * advert or resolves the image on a background thread. In the background it stores the link, takes
 * the image bytes stored for that exact address or downloads them, and decodes them to a bitmap.
 * Downloaded bytes are saved only when they decode. The bitmap result is posted to the main
 * looper; the empty-address branch calls onNoAdvert directly from within the config callback,
 * without going through the main handler.
 */
package se.melterel.contactsync.clientapi.usecase.ads;

import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import se.melterel.contactsync.clientapi.converter.AdvertDomainConverter;
import se.melterel.contactsync.clientapi.repository.AdvertRepository;
import se.melterel.contactsync.clientapi.usecase.FetchRemoteConfigInteractor;
import se.melterel.contactsync.remoteconfig.RemoteConfigKeys;

/**
 * Reads the advert's image address and link from the remote config, fetches the image unless it
 * is stored already, and keeps the advert. An empty image address means that there is no advert.
 * The callback runs on the main thread.
 */
public class AdvertInteractor {

    private static final Logger LOGGER = LoggerFactory.getLogger(AdvertInteractor.class);

    private final FetchRemoteConfigInteractor mFetchRemoteConfigInteractor;
    private final AdvertRepository mAdvertRepository;
    private final AdvertDomainConverter mAdvertDomainConverter;
    private final Handler mMainHandler;
    /**
     * A single-thread executor runs the background jobs of overlapping fetchAdvert calls one after
     * another, so their repository writes never interleave.
     */
    private final Executor mExecutor = Executors.newSingleThreadExecutor();

    public AdvertInteractor(Application context, FetchRemoteConfigInteractor fetchRemoteConfigInteractor,
                            AdvertRepository advertRepository, AdvertDomainConverter advertDomainConverter) {
        mFetchRemoteConfigInteractor = fetchRemoteConfigInteractor;
        mAdvertRepository = advertRepository;
        mAdvertDomainConverter = advertDomainConverter;
        // Bound to the application's main looper, so the posts at the end of each background job
        // reach the callback on the main thread.
        mMainHandler = new Handler(context.getMainLooper());
    }

    public void fetchAdvert(final Callback callback) {
        mFetchRemoteConfigInteractor.queryRemoteValues(
                Arrays.asList(RemoteConfigKeys.ADVERT_IMAGE_URL, RemoteConfigKeys.ADVERT_LINK), values -> {
                    final String imageUrl = values.get(RemoteConfigKeys.ADVERT_IMAGE_URL);
                    final String link = values.get(RemoteConfigKeys.ADVERT_LINK);
                    // TextUtils.isEmpty is true for both null and "", so a missing key and an
                    // empty value both mean there is no advert.
                    if (TextUtils.isEmpty(imageUrl)) {
                        mAdvertRepository.clearAdvert();
                        callback.onNoAdvert();
                        return;
                    }
                    mExecutor.execute(() -> {
                        // The link is stored before the image is fetched, so it is kept even when
                        // the download or decoding fails.
                        mAdvertRepository.setAdvertLink(link);
                        byte[] storedImage = mAdvertRepository.getAdvertImage(imageUrl);
                        // Stored images are looked up by address, so a new address in the config
                        // misses the store and triggers a download.
                        byte[] image = storedImage != null ? storedImage : downloadImage(imageUrl);
                        // Both a failed download (null bytes) and bytes that the converter cannot
                        // decode end in onNoAdvert below.
                        final Bitmap bitmap = image == null ? null : mAdvertDomainConverter.toBitmap(image);
                        // Only fresh downloads that decoded are saved; undecodable bytes are not
                        // stored, so the next fetch downloads them again.
                        if (bitmap != null && storedImage == null) {
                            mAdvertRepository.setAdvertImage(imageUrl, image);
                        }
                        mMainHandler.post(() -> {
                            if (bitmap != null) {
                                callback.onAdvert(bitmap);
                            } else {
                                callback.onNoAdvert();
                            }
                        });
                    });
                });
    }

    private byte[] downloadImage(String imageUrl) {
        try {
            return mAdvertRepository.downloadAdvertImage(imageUrl);
        } catch (IOException e) {
            // Only an IOException is turned into null here; any other exception from the
            // repository propagates out of the background job.
            LOGGER.warn("Failed to fetch the advert image: " + e.getMessage());
            return null;
        }
    }

    /**
     * The link of the advert kept, or null when it has none.
     */
    public Uri getAdvertLink() {
        return mAdvertDomainConverter.toUri(mAdvertRepository.getAdvertLink());
    }

    public interface Callback {
        void onAdvert(Bitmap image);

        void onNoAdvert();
    }
}
