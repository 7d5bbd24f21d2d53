/*
 * Contract for a local, non-network source of account types.
 */
package se.melterel.contactsync.sync.data.folder

import io.reactivex.rxjava3.core.Single

interface LocalAccountTypeDataSource {
    fun getAccountTypes():Single<Set<String>>
}
