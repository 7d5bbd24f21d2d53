package se.melterel.contactsync.sync.data.folder

import io.reactivex.rxjava3.core.Single
import javax.inject.Inject

class AccountTypeRepositoryImpl @Inject constructor(
    private val remoteDataSource: RemoteAccountTypeDataSource,
    private val localDataSource: LocalAccountTypeDataSource
):AccountTypeRepository {

    /**
     * An empty remote set is treated like a failure and replaced by the local set. A non-empty
     * remote set is used as is.
     */
    override fun getAccountTypes(): Single<Set<String>> {
        return remoteDataSource.getAccountTypes()
            .flatMap { remote ->
                if (remote.isNotEmpty()) {
                    // Remote source returned valid data, use it
                    Single.just(remote)
                } else {
                    // Remote source returned but was empty (not an error), try local source
                    localDataSource.getAccountTypes()
                }
            }
            .onErrorResumeNext { error ->
                // Remote source failed, use local source as fallback
                localDataSource.getAccountTypes()
            }
    }
}
