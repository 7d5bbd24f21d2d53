/*
 * Fetches merge data for the inherited connectId and unwraps it into Results. The merge-state call
 * yields the body's mergeHash, while the URL call yields the body's value only after
 * DomainValidator accepts it. Unlike the lookup-report repository, failures put their reason and
 * the response code into the Exception message.
 */
package app.repository

import app.net.RestServiceTelenorNorge
import se.melterel.contactsync.accountsettings.SyncSettingsDataStore
import se.melterel.contactsync.exception.NoUserException
import se.melterel.contactsync.log.LogFacade
import se.melterel.contactsync.utils.DomainValidator

class MergeRepositoryImpl(
    mSyncSettingsDataStore: SyncSettingsDataStore,
    private val mRestServiceTelenor: RestServiceTelenorNorge,
    private val domainValidator: DomainValidator
) : BaseRepository(mSyncSettingsDataStore), MergeRepository, LogFacade {

    @Throws(NoUserException::class)
    override suspend fun getContactsMergeState(): Result<String> {
        val response = mRestServiceTelenor.getContactsMergeStateAsync(connectId)
        // Logs the hash, or "null" when the body is missing, before the check below.
        logger.info("getContactsMergeState: " + response.body()?.mergeHash)
        // A null body fails with the response code.
        if (response.body() != null) {
            return Result.success(response.body()!!.mergeHash)
        }

        return Result.failure(Exception("Can't get merge hash value, response code = " + response.code()))
    }

    @Throws(NoUserException::class)
    override suspend fun getMobileMergeUrl(): Result<String> {
        val response = mRestServiceTelenor.getMobileMergeUrlAsync(connectId)
        val mobileMerge = response.body()
        // A missing body or a null value falls through to the response-code failure. A present URL
        // always returns inside this block, either accepted or rejected.
        mobileMerge?.let {
            it.value?.let { url ->
                if (domainValidator.validate(url)) {
                    return Result.success(url)
                }
                // The rejected URL goes into the message, so it shows exactly what the validator
                // turned down.
                return Result.failure(Exception("Merge url does not validate: $url"))
            }
        }

        return Result.failure(Exception("Can't get merge url, response code = " + response.code()))
    }
}
