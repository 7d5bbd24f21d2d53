/*
 * Tracks whether contacts need merging and how a merge run ends, by comparing the remote merge
 * hash from MergeRepository with the handled hash kept in MergeRepositoryLocal. The UI observes
 * the LiveData for merge state, error, URL and need. mergeEntered records the hash before the
 * merge, and mergeCompleted compares it with the hash saved afterwards, so mergeEntered should
 * come first. Exceptions that escape a coroutine go to the shared handler, which reports a generic
 * error and returns to NOT_STARTED.
 */
package app.model

import dagger.hilt.android.lifecycle.HiltViewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.repository.MergeRepository
import app.repository.MergeRepositoryLocal

import javax.inject.Inject

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import se.melterel.contactsync.analytics.EventTracker
import se.melterel.contactsync.analytics.EventType
import se.melterel.contactsync.analytics.Events
import se.melterel.contactsync.log.LogFacade

/**
 * ViewModel holding the status of the contacts merge process.
 */
@HiltViewModel
class MergeViewModel @Inject constructor(
    private val mMergeRepository: MergeRepository,
    private val mMergeRepositoryLocal: MergeRepositoryLocal,
    private val mEventTracker: EventTracker
) : ViewModel(), LogFacade {

    /**
     * Written only by saveLocalHash, so after a failed save it still holds the previously saved
     * hash.
     */
    private var latestSavedHash: String? = null
    /**
     * Remote hash captured by mergeEntered, read later by mergeCompleted.
     */
    private var preMergeHash: String? = null

    private val _mergeError = MutableLiveData<MergeError?>(null)
    private val _mergeUrl = MutableLiveData<String>(null)
    private val _mergeState = MutableLiveData(MergeState.NOT_STARTED)

    // true if the remote contacts merge hash differs from the locally handled merge hash
    private var _mergeNeeded: MutableLiveData<Boolean>? = MutableLiveData(false)

    fun onSessionTimeout() {
        _mergeError.value = MergeError.GENERIC
    }

    fun checkMergeState() {
        checkHashState()
    }

    /*
    Also initiates the hash check if accessed while not yet created.
     */
    fun mergeNeeded(): LiveData<Boolean> {
        // If the holder is missing, this creates it with false and starts an asynchronous check
        // that later posts the real value.
        if (_mergeNeeded == null) {
            _mergeNeeded = MutableLiveData(false)
            checkHashState()
        }
        return _mergeNeeded!!
    }

    private fun checkHashState() {
        // Failures are caught inside and only logged, so the handler is not triggered and
        // mergeNeeded keeps its previous value.
        viewModelScope.launch(handler) {
            try {
                val mobileHash = mMergeRepository.getContactsMergeState().getOrThrow()
                // An empty remote hash is stored as handled before the local hash is read for
                // comparison.
                if (mobileHash.isEmpty()) {
                    saveLocalHash(mobileHash)
                }
                val localHash = mMergeRepositoryLocal.getHandledMergeHash()
                // Any difference counts as needing a merge. For example, remote "b" against local
                // "a" posts true.
                _mergeNeeded!!.postValue(mobileHash != localHash)
            } catch (e: Exception) {
                logger.error("Check hash state, failed to check contact merge state")
            }
        }
    }

    /////////////////////////////////////////
    // MERGE_ERROR
    /////////////////////////////////////////
    fun mergeError(): LiveData<MergeError?> {
        return _mergeError
    }

    /**
     * Resetting to null lets observers hide the error until another failure sets it again.
     */
    fun errorDismissed() {
        _mergeError.value = null
    }

    /////////////////////////////////////////
    // MERGE_STATE
    /////////////////////////////////////////
    fun mergeState(): LiveData<MergeState> {
        return _mergeState
    }

    fun mergeEntered() {
        viewModelScope.launch(handler) {
            try {
                preMergeHash = mMergeRepository.getContactsMergeState().getOrThrow()
                // An empty hash means there is nothing to merge, so no URL is fetched and the run
                // finishes immediately.
                if (preMergeHash!!.isEmpty()) {
                    _mergeState.value = MergeState.COMPLETED_NO_CANDIDATES
                } else {
                    // The URL loads in its own coroutine, so observers can see RUNNING while the
                    // URL is still null.
                    refreshMergeUrl()
                    _mergeState.value = MergeState.RUNNING
                }
            } catch (e: Exception) {
                logger.error("Enter merge, failed to check contact merge state")
                // Rethrowing passes the failure to the handler, which sets the error, resets the
                // state and tracks a failure event.
                throw e
            }
        }
    }


    fun errorInMergeWeb() {
        _mergeState.value = MergeState.NOT_STARTED
        _mergeError.value = MergeError.GENERIC

        mEventTracker.trackEvent(
           Events.of(EventType.MERGE_CONTACTS_FAIL).build()
        )
    }

    /**
     * Unlike checkHashState, this rethrows, so a failure in mergeCompleted stops before any
     * completion state is set.
     */
    private suspend fun updateHashes() {
        try {
            val mobileHash = mMergeRepository.getContactsMergeState().getOrThrow()
            saveLocalHash(mobileHash)
        } catch (e: Exception) {
            logger.error("Update hash, failed to check contact merge state")
            throw e
        }
    }

    private suspend fun saveLocalHash(hash: String) {
        mMergeRepositoryLocal.saveHandledMergeHash(hash)
        latestSavedHash = hash
    }

    fun mergeCompleted() {
        // Runs on Main because the code below assigns LiveData values directly with setValue.
        viewModelScope.launch(Dispatchers.Main + handler) {
            updateHashes()
            logger.info("merge completed and local hash updated, preMergeHash: $preMergeHash, latestSavedHash: $latestSavedHash")
            // Any change to the remote hash during the merge counts as merged contacts. For
            // example, "a" before and "b" after gives COMPLETED, while "a" both times gives
            // COMPLETED_NO_CANDIDATES. If updateHashes failed, the handler reports the error.
            if (preMergeHash != latestSavedHash) {
                _mergeState.value = MergeState.COMPLETED
                mEventTracker.trackEvent(
                    Events.of(EventType.MERGE_CONTACTS_RESULT_SYNCNEEDED).build()
                )

            } else {
                _mergeState.value = MergeState.COMPLETED_NO_CANDIDATES
                mEventTracker.trackEvent(
                    Events.of(EventType.MERGE_CONTACTS_RESULT_NO_SYNCNEEDED).build()
                )
            }
            // After a completed run, the current remote hash is treated as handled, so no merge is
            // reported as needed.
            _mergeNeeded!!.value = false
        }
    }

    fun mergeUrl(): LiveData<String> {
        return _mergeUrl
    }

    private fun refreshMergeUrl() {
        // Clearing the URL first stops observers from reusing the previous URL while the new one
        // loads.
        _mergeUrl.value = null
        viewModelScope.launch(handler) {
            try{
                val url = mMergeRepository.getMobileMergeUrl().getOrThrow()
                _mergeUrl.value = url
            } catch (e: Exception) {
                // A failed fetch is only logged, so the URL stays null and no merge error is
                // raised.
                logger.warn("Failed to fetch mobile merge url due to: ${e.message}")
            }
        }

    }

    fun resetMergeState() {
        _mergeState.value = MergeState.NOT_STARTED
    }


    /**
     * Applies only to coroutines launched with it, and only to exceptions they do not catch
     * themselves.
     */
    private val handler =
        CoroutineExceptionHandler { _, exception ->
            _mergeError.value = MergeError.GENERIC
            logger.error("Coroutine Exception: $exception")
            _mergeState.value = MergeState.NOT_STARTED
            mEventTracker.trackEvent(
                Events.of(EventType.MERGE_CONTACTS_FAIL).build()
            )
        }


    enum class MergeError {
        GENERIC
    }

    /**
     * The two COMPLETED values tell whether the merge changed the remote hash.
     */
    enum class MergeState {
        NOT_STARTED,
        RUNNING,
        COMPLETED,
        COMPLETED_NO_CANDIDATES
    }
}
