/*
 * Passes account-type requests straight to the repository, adding no logic.
 */
package se.melterel.contactsync.sync.data.folder

import io.reactivex.rxjava3.core.Single

class GetAccountTypesUseCase(private val repository: AccountTypeRepository) {
    fun execute(): Single<Set<String>> {
        return repository.getAccountTypes()
    }
}
