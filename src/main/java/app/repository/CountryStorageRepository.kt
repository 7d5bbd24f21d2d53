/*
 * Caches the country list and country images through StorageRepository, which receives the two
 * storage key names. Each method moves to the IO dispatcher before it delegates to getData,
 * setData, getImage or setImage.
 */
package app.repository

import app.entity.Country
import com.fasterxml.jackson.core.type.TypeReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import se.melterel.contactsync.clientapi.repository.SettingsStorage
import se.melterel.contactsync.log.LogFacade

class CountryStorageRepository(mSettingsStorage: SettingsStorage) : StorageRepository(mSettingsStorage, COUNTRIES, COUNTRY_IMAGES), LogFacade {
    companion object {
        const val COUNTRIES = "countries"
        const val COUNTRY_IMAGES = "background_images"
    }

    suspend fun getCountries(): List<Country> {
        return withContext(Dispatchers.IO) {
            // The anonymous TypeReference passes the full List<Country> type to getData, because
            // erasure would otherwise drop the element type at runtime.
            getData(object : TypeReference<List<Country>>() {})
        }
    }

    suspend fun setCountries(countries: List<Country>) {
        return withContext(Dispatchers.IO) {
            setData(countries)
        }
    }

    /**
     * The nullable id and hash are passed on as they are, and the result is null wherever getImage
     * returns null.
     */
    suspend fun getCountryImage(countryId: String?, hash: String?): ByteArray? {
        return withContext(Dispatchers.IO) {
            getImage(countryId, hash)
        }
    }

    suspend fun setCountryImage(countryId: String?, hash: String?, data: ByteArray) {
        return withContext(Dispatchers.IO) {
            setImage(countryId, hash, data)
        }
    }
}
