/*
 * Caches one advert. The settings hold its image URL and link, and the image bytes sit in a single
 * file under the app's files directory. The stored URL decides whether those bytes belong to the
 * image being asked for.
 */
package se.melterel.contactsync.clientapi.domain.ads

import android.app.Application
import se.melterel.contactsync.clientapi.repository.AdvertRepository
import se.melterel.contactsync.clientapi.repository.SettingsStorage
import java.io.File
import java.net.URL

/**
 * Keeps the advert's image address and link in the settings and its image in a file of the app.
 */
class AdvertRepositoryImpl(
    private val mApplication: Application,
    private val mSettingsStorage: SettingsStorage
) : AdvertRepository {

    private val imageFile: File
        get() = File(mApplication.filesDir, ADVERT_IMAGE_FILE)

    override fun getAdvertImage(imageUrl: String): ByteArray? =
        if (imageUrl == mSettingsStorage.getSetting(ADVERT_IMAGE_URL) && imageFile.exists()) {
            // A read error gives null, the same as a cache miss.
            runCatching { imageFile.readBytes() }.getOrNull()
        } else {
            null
        }

    /**
     * Blocks on the network. I/O errors reach the caller, and use closes the stream either way.
     */
    override fun downloadAdvertImage(imageUrl: String): ByteArray =
        URL(imageUrl).openStream().use { it.readBytes() }

    override fun setAdvertImage(imageUrl: String, image: ByteArray) {
        // The URL is stored only after the file write succeeds, and a failed write is dropped
        // without reporting an error.
        runCatching { imageFile.writeBytes(image) }
            .onSuccess { mSettingsStorage.putSetting(ADVERT_IMAGE_URL, imageUrl) }
    }

    override fun setAdvertLink(link: String?) {
        mSettingsStorage.putSetting(ADVERT_LINK, link)
    }

    override fun getAdvertLink(): String? = mSettingsStorage.getSetting(ADVERT_LINK)

    override fun clearAdvert() {
        mSettingsStorage.clearSetting(ADVERT_IMAGE_URL)
        mSettingsStorage.clearSetting(ADVERT_LINK)
        imageFile.delete()
    }

    companion object {
        private const val ADVERT_IMAGE_URL = "advert_image_url"
        private const val ADVERT_LINK = "advert_link"
        private const val ADVERT_IMAGE_FILE = "advert_image"
    }
}
