/*
 * Keeps the country list and per-country background images as JSON text in two string properties
 * delegated to the settings storage, and one Jackson ObjectMapper converts in both directions.
 * Every read parses the whole stored string and every write reserializes the whole list, so
 * nothing is cached in memory. An empty string means nothing is stored and yields an empty list or
 * null.
 */
package app.travelinfo

import android.util.Log
import com.fasterxml.jackson.core.JsonProcessingException
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.ObjectMapper
import se.melterel.contactsync.clientapi.domain.string
import se.melterel.contactsync.clientapi.repository.SettingsStorage

class CountryStorageRepositoryImpl(mSettingsStorage: SettingsStorage) : CountryStorageRepository {

    private var mCountries: String by string(mSettingsStorage, "", COUNTRIES)
    private var mBackgroundImages: String by string(mSettingsStorage, "", BACKGROUND_IMAGES)
    private val objectMapper = ObjectMapper()

    override fun getCountries(): List<Country> =
        if (mCountries.isNotEmpty()) {
            // The anonymous TypeReference keeps the generic element type, so Jackson builds
            // Country objects rather than maps.
            objectMapper.readValue(mCountries, object : TypeReference<List<Country>>() {})
        } else emptyList()

    @Throws(JsonProcessingException::class)
    override fun setCountries(countries: List<Country>) {
        // Replaces the whole stored list; nothing is merged with earlier entries.
        this.mCountries = objectMapper.writeValueAsString(countries)
    }

    override fun getBackgroundImage(countryId: String): ByteArray? {
        if (mBackgroundImages.isNotEmpty()) {
            val images = objectMapper.readValue<List<StorageBackgroundImage>>(
                mBackgroundImages,
                object : TypeReference<List<StorageBackgroundImage>>() {}
            )
            // Returns the data of the first entry whose id matches, or null when none does.
            return images.find { it.id == countryId }?.data
        }
        return null
    }

    @Throws(JsonProcessingException::class)
    override fun setBackgroundImage(countryId: String, hash: String, data: ByteArray) {

        // An empty string means no images are stored yet, so start from an empty list instead of
        // parsing.
        val images = if (mBackgroundImages.isEmpty())
            ArrayList<StorageBackgroundImage>()
        else
            objectMapper.readValue<MutableList<StorageBackgroundImage>>(
                mBackgroundImages,
                object : TypeReference<MutableList<StorageBackgroundImage>>() {}
            )

        val existingImage = images.find { it.id == countryId }
        when {
            existingImage == null -> Log.i(TAG, "Country background image does not exist in storage")
            // Same hash returns before any write, leaving storage untouched.
            existingImage.hash == hash -> {
                //Already in the store
                return
            }
            else -> {
                Log.i(TAG, "Country background image with another hash already exists in storage")
                // The old entry is dropped, and the new one is added at the end of the list.
                images.remove(existingImage)
            }
        }

        images.add(newStorageBackgroundImage(countryId, hash, data))
        // Jackson writes each ByteArray as a Base64 string inside the JSON.
        mBackgroundImages = objectMapper.writeValueAsString(images)

    }

    private fun newStorageBackgroundImage(countryId: String?, hash: String?, data: ByteArray?): StorageBackgroundImage {
        return StorageBackgroundImage().apply {
            id = countryId
            this.hash = hash
            this.data = data
        }
    }

    /**
     * Jackson uses the no-arg constructor and mutable properties to rebuild entries when parsing.
     */
    class StorageBackgroundImage {
        var id: String? = null
        var hash: String? = null
        var data: ByteArray? = null
    }

    companion object {
        const val COUNTRIES = "countries"
        const val BACKGROUND_IMAGES = "background_images"
        private const val TAG = "CountryStorageRepositoryImpl"
    }
}
