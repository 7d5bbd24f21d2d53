/*
 * Wraps three lookup-report calls to the REST service in Kotlin Results. Each method loads the
 * device, sends its ID together with the inherited connectId, and then turns the response into a
 * success or a failure. All three failures carry the same localized error text and log the
 * response code. The device lookup must come first in every method, because each request needs its
 * ID.
 */
package app.repository

import android.content.Context
import app.entity.LookupReport
import app.entity.LookupReportCategory
import app.net.RestServiceTelenorNorge
import no.telenor.sync.R
import se.melterel.contactsync.accountsettings.SyncSettingsDataStore
import se.melterel.contactsync.exception.NoUserException
import se.melterel.contactsync.log.LogFacade
import se.melterel.contactsync.repository.DeviceRepository

class LookupReportRepository(
    mSyncSettingsDataStore: SyncSettingsDataStore,
    private val context: Context,
    private val mRestServiceTelenor: RestServiceTelenorNorge,
    private val mDeviceRepository: DeviceRepository
) : BaseRepository(mSyncSettingsDataStore), LogFacade {

    @Throws(NoUserException::class)
    suspend fun getLookupReportCategories(locale: String): Result<List<LookupReportCategory>> {
        // The loaded device must have a non-null deviceId; otherwise the !! below throws before
        // any request is sent.
        val deviceId = mDeviceRepository.loadDevice().deviceId
        val response = mRestServiceTelenor.getLookupReportCategoriesAsync(connectId,
            deviceId!!, locale)
        // Success depends on a body being present, not on the status code, so a 2xx answer with no
        // body still ends in failure.
        if (response.body() != null) {
            return Result.success(response.body()!!)
        }

        // Only the log records the response code; the caller's Exception gets the localized text
        // instead.
        logger.error("Can't get lookup report categories, response code = " + response.code())
        return Result.failure(Exception(context.getString(R.string.lookup_fetch_generic_error)))
    }

    @Throws(NoUserException::class)
    suspend fun sendLookupReport(lookupReport: LookupReport): Result<Boolean> {
        val deviceId = mDeviceRepository.loadDevice().deviceId
        val response = mRestServiceTelenor.postLookupReportAsync(connectId,
            deviceId!!, lookupReport)
        // The answer has no body (Void), so a successful status counts as sent.
        if (response.isSuccessful) {
            return Result.success(true)
        }

        logger.error("Can't send lookup report, response code = " + response.code())
        return Result.failure(Exception(context.getString(R.string.lookup_fetch_generic_error)))
    }

    @Throws(NoUserException::class)
    suspend fun sendLookupNeutralReport(lookupReport: LookupReport): Result<Boolean> {
        val deviceId = mDeviceRepository.loadDevice().deviceId
        val response = mRestServiceTelenor.postLookupNeutralReportAsync(connectId,
            deviceId!!, lookupReport)
        if (response.isSuccessful) {
            return Result.success(true)
        }

        // Neutral reports share the categories' error text, so callers cannot tell these failures
        // apart by message.
        logger.error("Can't send lookup neutral report, response code = " + response.code())
        return Result.failure(Exception(context.getString(R.string.lookup_fetch_generic_error)))
    }
}
