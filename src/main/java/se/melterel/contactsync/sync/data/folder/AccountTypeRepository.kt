/*
 * Contract for supplying the set of known account types asynchronously.
 */
package se.melterel.contactsync.sync.data.folder

import io.reactivex.rxjava3.core.Single

interface AccountTypeRepository {
    fun getAccountTypes(): Single<Set<String>>
}
