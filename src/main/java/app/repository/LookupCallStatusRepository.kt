/*
 * Posts a lookup call status for the locally stored device and records the outcome in two places:
 * in CurrentCallRepository as sent or not sent for that status type, and as an analytics event.
 * When the request returns a response or throws NoUserException, postCallStatus calls exactly one
 * of onSuccess or onFailed before returning. The stored flag and the tracked event therefore match
 * the Result in those cases.
 */
package app.repository

import android.content.Context
import androidx.core.os.bundleOf
import app.entity.LookupCallStatus
import app.entity.LookupCallStatusType
import app.net.RestServiceTelenorNorge
import no.telenor.sync.R
import se.melterel.contactsync.accountsettings.SyncSettingsDataStore
import se.melterel.contactsync.analytics.EventTracker
import se.melterel.contactsync.analytics.EventType
import se.melterel.contactsync.analytics.Events
import se.melterel.contactsync.exception.NoUserException
import se.melterel.contactsync.repository.DeviceRepository

class LookupCallStatusRepository(mSyncSettingsDataStore: SyncSettingsDataStore,
                                 private val context: Context,
                                 private val mRestServiceTelenor: RestServiceTelenorNorge,
                                 private val mDeviceRepository: DeviceRepository,
                                 private val mCurrentCallRepository: CurrentCallRepository,
                                 private val mEventTracker: EventTracker) :
    BaseRepository(mSyncSettingsDataStore) {

    /**
     * errorId is passed as the failure event suffix in place of an HTTP status code.
     */
    private enum class ErrorType(val errorId: String) {
        NETWORK_ERROR("1"),
        REFRESH_ERROR("2"),
        LOGGED_OUT_ERROR("3")
    }

    suspend fun postCallStatus(lookupCallStatus: LookupCallStatus): Result<Boolean> {
        // The device is loaded outside the try, so an exception here propagates. The deviceId!!
        // below throws if the device has no id.
        val deviceId = mDeviceRepository.loadDevice().deviceId
        try {
            val response =
                mRestServiceTelenor.postLookupCallStatusAsync(getConnectId(), deviceId!!, lookupCallStatus)
            if (response.isSuccessful) {
                onSuccess(lookupCallStatus)
                return Result.success(true)
            } else {
                // For a non-2xx response, the suffix is the numeric code as text, so a 503 gives
                // "503".
                onFailed(lookupCallStatus, response.code().toString())
            }
        } catch (e: NoUserException) {
            onFailed(lookupCallStatus, ErrorType.LOGGED_OUT_ERROR.errorId)
        }

        return Result.failure(Exception(context.getString(R.string.lookup_fetch_generic_error)))
    }

    private fun onSuccess(lookupCallStatus: LookupCallStatus) {
        mCurrentCallRepository.setCallStatusSent(
            LookupCallStatusType.from(lookupCallStatus.type),
            true
        )
        mEventTracker.trackEvent(
            Events.of(EventType.CALLERID_SEND_CALL_STATUS_SUCCESS)
                .data(bundleOf("LookupCallStatusType" to lookupCallStatus.type))
                .build()
        )
    }

    private fun onFailed(
        lookupCallStatus: LookupCallStatus,
        error: String
    ) {
        mCurrentCallRepository.setCallStatusSent(
            LookupCallStatusType.from(lookupCallStatus.type),
            false
        )
        mEventTracker.trackEvent(
            Events.of(EventType.CALLERID_SEND_CALL_STATUS_FAILED)
                .suffix(error)
                .data(bundleOf("LookupCallStatusType" to lookupCallStatus.type))
                .build()
        )
    }
}
