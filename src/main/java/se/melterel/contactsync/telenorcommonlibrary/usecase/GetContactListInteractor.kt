package se.melterel.contactsync.telenorcommonlibrary.usecase

import app.repository.ContactRepository

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import se.melterel.contactsync.telenorcommonlibrary.entity.ContactViewEntity

/**
 * Fetches the contacts of the cloud copy through the contact repository and reports on the main
 * thread. After [cancel] no callback is called.
 */
class GetContactListInteractor(private val mContactRepository: ContactRepository) {

    interface Callback {
        fun onContactListFetched(contacts: List<@JvmSuppressWildcards ContactViewEntity>)
        fun onContactListFailed(errorText: String)
    }

    private var mScope = CoroutineScope(Dispatchers.Main)

    fun getContactList(callback: Callback) {
        mScope.launch {
            val result = try {
                mContactRepository.getContactList()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // NoUserException (no signed-in user) and network failures alike.
                Result.failure(e)
            }
            result.fold(
                onSuccess = { callback.onContactListFetched(it) },
                onFailure = { callback.onContactListFailed(it.message ?: it.toString()) }
            )
        }
    }

    fun cancel() {
        mScope.cancel()
        mScope = CoroutineScope(Dispatchers.Main)
    }
}
