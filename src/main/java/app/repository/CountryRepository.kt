/*
 * Fetches the country list and country images from a REST service and wraps each response in a
 * Result. Every request carries the connect id from the base repository. A present body becomes
 * success, and a null body becomes a failure with a localized generic message.
 */
package app.repository

import android.content.Context
import app.domain.CountryDomainConverter
import app.entity.Country
import app.net.RestServiceTelenorNorge
import no.telenor.sync.R
import se.melterel.contactsync.accountsettings.SyncSettingsDataStore
import se.melterel.contactsync.log.LogFacade

class CountryRepository(mSyncSettingsDataStore: SyncSettingsDataStore,
                        private val context: Context,
                        private val mRestServiceTelenor: RestServiceTelenorNorge,
                        private val mCountryDomainConverter: CountryDomainConverter)
    : BaseRepository(mSyncSettingsDataStore), LogFacade {

    /**
     * The converter maps the raw response body to domain countries. On failure the response code
     * only reaches the log, so callers see just the generic error string.
     */
    suspend fun getCountries(locale: String): Result<List<Country>> {
        val response = mRestServiceTelenor.getCountriesAsync(getConnectId(), locale)
        if (response.body() != null) {
            return Result.success(mCountryDomainConverter.toCountries(response.body()!!))
        } else {
            logger.error("Can't get countries, response code = " + response.code())
            return Result.failure(Exception(context.getString(R.string.travel_info_fetch_generic_error)))
        }
    }

    /**
     * Both slugs go to the service unchanged, and the body is read in full into a byte array.
     */
    suspend fun getCountryImage(slug:String, imageSlug:String): Result<ByteArray> {
        val response = mRestServiceTelenor.getCountryImageAsync(getConnectId(), slug, imageSlug)
        if (response.body() != null) {
            return Result.success(response.body()!!.bytes())
        } else {
            logger.error("Can't get country image, response code = " + response.code())
            return Result.failure(Exception(context.getString(R.string.travel_info_fetch_generic_error)))
        }
    }
}
