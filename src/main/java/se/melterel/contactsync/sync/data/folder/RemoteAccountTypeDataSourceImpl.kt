/*
 * Reads the supported account types from a remote config string, taking only its first emitted
 * value, and splits it on commas into a set; a blank string or any error yields an empty set.
 */
package se.melterel.contactsync.sync.data.folder

import io.reactivex.rxjava3.core.Single
import javax.inject.Inject
import kotlinx.coroutines.rx3.asFlowable
import se.melterel.contactsync.remoteconfig.RemoteConfigRepository

class RemoteAccountTypeDataSourceImpl @Inject constructor(
    private val remoteConfigRepository: RemoteConfigRepository
) : RemoteAccountTypeDataSource {

    override fun getAccountTypes(): Single<Set<String>> {
        return remoteConfigRepository
            .getString(SUPPORTED_ACCOUNTS_KEY)
            .asFlowable()
            .firstOrError()
            .map { commaSeparatedAccounts ->
                if (commaSeparatedAccounts.isBlank()) {
                    return@map emptySet()
                }

                // For example, " a, ,b,a " becomes {"a","b"}: each piece is trimmed, empty pieces
                // are dropped and duplicates collapse in the set.
                commaSeparatedAccounts.split(',')
                    .map(String::trim)
                    .filter(String::isNotEmpty)
                    .toSet()
            }
            .onErrorReturnItem(setOf())
    }

    companion object {
        const val SUPPORTED_ACCOUNTS_KEY = "supported_accounts"
    }
}
