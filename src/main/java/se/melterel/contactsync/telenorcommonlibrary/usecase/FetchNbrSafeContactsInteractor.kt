/*
 * Queues a task on the connect task executor. When the task runs, a main-thread coroutine fetches
 * the contact list size on the IO dispatcher, stores it in the repository and reports it. A failed
 * token refresh reports failure without making a request.
 */
package se.melterel.contactsync.telenorcommonlibrary.usecase

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import se.melterel.contactsync.clientapi.domain.RestClientConnect
import se.melterel.contactsync.clientapi.domain.TelenorConnectTask
import se.melterel.contactsync.clientapi.domain.TelenorConnectTaskExecutor
import se.melterel.contactsync.log.LogFacade
import se.melterel.contactsync.telenorcommonlibrary.repository.NbrSafeContatsRepository

/**
 * Fetches the size of the cloud contact list with a fresh token and stores it. The callback runs
 * on the main thread.
 */
class FetchNbrSafeContactsInteractor(
    private val mExecutor: TelenorConnectTaskExecutor,
    private val mRestClient: RestClientConnect,
    private val mNbrSafeContatsRepository: NbrSafeContatsRepository
) : LogFacade {

    private var mJob: Job? = null

    fun execute(callback: Callback) {
        mExecutor.addTask(object : TelenorConnectTask {
            override fun execute() {
                // Only the latest job is kept; a second execute replaces it, so cancel stops only
                // that one.
                mJob = CoroutineScope(Dispatchers.Main).launch {
                    val count = withContext(Dispatchers.IO) {
                        // runCatching turns a thrown error, a non-success response, or a missing
                        // body or value into null, and each of these ends in the failure callback.
                        runCatching {
                            mRestClient.getContactListSize().execute().takeIf { it.isSuccessful }?.body()?.value
                        }.onFailure { logger.warn("Failed to fetch the contact list size: ${it.message}") }.getOrNull()
                    }
                    if (count != null) {
                        // The count is stored before the callback, so code called from the
                        // callback reads the new value.
                        mNbrSafeContatsRepository.setNbrSafeContacts(count)
                        callback.onNbrSafeContactsFetched(count)
                    } else {
                        callback.onNbrSafeContactsFailed()
                    }
                }
            }

            override fun refreshFailed() {
                callback.onNbrSafeContactsFailed()
            }
        })
    }

    fun cancel() {
        mJob?.cancel()
        mJob = null
    }

    interface Callback {
        fun onNbrSafeContactsFetched(count: Int)

        fun onNbrSafeContactsFailed()
    }
}
