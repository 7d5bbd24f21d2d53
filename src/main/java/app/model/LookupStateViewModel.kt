package app.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import app.TelenorNorgeApplication
import se.melterel.contactsync.analytics.EventTracker

/**
 * This viewmodel is linked with lifecycle of the owner(fragment or activity) which means it does not
 * get destroyed until the owner dies.

 * So any data we store here gets kept alive for the duration of its owner.

 */
class LookupStateViewModel(private val mEventTracker: EventTracker) : ViewModel() {

    /**
     * HISTORY is both the initial state and the state resetLookupState restores.
     */
    enum class LookupState {
        HISTORY,
        SEARCH
    }

    private val mLookupState = MutableLiveData(LookupState.HISTORY)

    val lookupState: LiveData<LookupState>
        get() = mLookupState

    fun setLookupState(lookupState: LookupState) {
        // Setting value directly means callers must be on the main thread.
        mLookupState.value = lookupState
    }

    fun resetLookupState() {
        mLookupState.value = LookupState.HISTORY
    }

    companion object {
        private const val TAG = "LookupStateViewModel"

        /**
         * Builds the model from the application's component. It needs the Application extra, like
         * the other factories here.
         */
        val Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
                val application = checkNotNull(extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]
                )
                val appComponent = (application as TelenorNorgeApplication).appComponent
                return LookupStateViewModel(
                    mEventTracker = appComponent.eventTracker()
                ) as T
            }
        }
    }
}
