/*
 * Contract for fetching account types from a remote source asynchronously.
 */
package se.melterel.contactsync.sync.data.folder

import io.reactivex.rxjava3.core.Single

interface RemoteAccountTypeDataSource {
    fun getAccountTypes(): Single<Set<String>>
}
