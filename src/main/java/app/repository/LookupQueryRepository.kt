/*
 * Runs a lookup query for the stored device and maps the reply into Lookup entities through
 * LookupDomainConverter. Unsuccessful replies come back as a Result failure holding a
 * LookupQueryException that names the error code and the original request.
 */
package app.repository

import app.callerid.Lookup
import app.domain.LookupDomainConverter
import app.entity.LookupRequest
import app.net.RestServiceTelenorNorge
import se.melterel.contactsync.accountsettings.SyncSettingsDataStore
import se.melterel.contactsync.repository.DeviceRepository

class LookupQueryRepository(
    mSyncSettingsDataStore: SyncSettingsDataStore,
    private val mRestServiceTelenor: RestServiceTelenorNorge,
    private val mDeviceRepository: DeviceRepository,
    private val mLookupDomainConverter: LookupDomainConverter) : BaseRepository(mSyncSettingsDataStore) {

    enum class ErrorCode(var code: Int) {
        EMPTY_LIST(0),
        NOT_FOUND(1),
        FAIL(2),
        REFRESH_FAILED(3)
    }

    suspend fun getLookupResultByQuery(lookupRequest: LookupRequest): Result<List<Lookup>> {
        val deviceId = mDeviceRepository.loadDevice().deviceId
        val response =
            mRestServiceTelenor.getLookupResultByQueryAsync(getConnectId(), deviceId!!, lookupRequest)

        // A 2xx reply with a null body falls through to FAIL, just like any non-2xx code.
        if (response.isSuccessful && response.body() != null) {
            val result: List<Lookup> = mLookupDomainConverter.toLookups(response.body()!!, lookupRequest)
            // A valid reply that converts to zero lookups is reported as EMPTY_LIST rather than as
            // a success with an empty list.
            return if (result.isNotEmpty()) {
                Result.success(result)
            } else {
                Result.failure(LookupQueryException(ErrorCode.EMPTY_LIST, lookupRequest))
            }
        }
        return Result.failure(LookupQueryException(ErrorCode.FAIL, lookupRequest))
    }
}
