/*
 * Fetches the travel-info country list and per-country images from the REST service and wraps each
 * outcome in a Result. Both calls pass the connectId from BaseRepository and record an analytics
 * event before the body is examined. The event name is suffixed with the HTTP status code. A
 * missing body is turned into a failure that carries a generic localized error message.
 */
package app.travelinfo

import android.content.Context
import android.util.Log
import app.net.RestServiceTelenorNorge
import app.repository.BaseRepository
import no.telenor.sync.R
import se.melterel.contactsync.accountsettings.SyncSettingsDataStore
import se.melterel.contactsync.analytics.EventTracker
import se.melterel.contactsync.analytics.EventType
import se.melterel.contactsync.analytics.Events

private const val TAG = "CountryRepository"

class CountryRepository(
    mSyncSettingsDataStore: SyncSettingsDataStore,
    private val context: Context,
    private val mRestServiceTelenor: RestServiceTelenorNorge,
    private val mCountryDomainConverter: CountryDomainConverter,
    private val mEventTracker: EventTracker
) : BaseRepository(mSyncSettingsDataStore) {

    suspend fun getCountries(locale: String): Result<List<Country>> {
        val response = mRestServiceTelenor.getCountriesAsync(connectId, locale)
        // The event is tracked for every response, successful or not, so the code suffix separates
        // outcomes such as 200 from 404.
        mEventTracker.trackEvent(
            Events.of(
                EventType.TRAVEL_INFO_FETCH_COUNTRIES
            ).suffix(response.code().toString()).build()
        )
        // Only a null body counts as failure; a non-null body is returned as success whatever the
        // status code is.
        return response.body()?.let {

            Result.success(mCountryDomainConverter.toCountries(it))

        } ?: run {

            Log.e(TAG, "Can't get countries, response code = ${response.code()}")
            Result.failure(Exception(context.getString(R.string.caller_id_fetch_generic_error)))
        }
    }

    suspend fun getCountryImage(slug: String, imageSlug: String): Result<ByteArray> {
        val response =
            mRestServiceTelenor.getCountryImageAsync(connectId, slug, imageSlug)
        mEventTracker.trackEvent(
            Events.of(
                EventType.TRAVEL_INFO_FETCH_COUNTRY_IMAGE
            ).suffix(response.code().toString()).build()
        )
        return response.body()?.let {
            // The whole image body is read into memory as one byte array.
            Result.success(it.bytes())
        } ?: run {
            Log.e(TAG, "Can't get countries, response code = ${response.code()}")
            Result.failure(Exception(context.getString(R.string.caller_id_fetch_generic_error)))
        }
    }
}
