/*
 * Declares suspend lookups of the contacts merge state and the mobile merge URL, each wrapped in a
 * Result.
 */
package app.repository

import se.melterel.contactsync.exception.NoUserException

interface MergeRepository {
    @Throws(NoUserException::class)
    suspend fun getContactsMergeState(): Result<String>

    @Throws(NoUserException::class)
    suspend fun getMobileMergeUrl(): Result<String>
}
