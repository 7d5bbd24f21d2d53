/*
 * Shares the selected lookup and the screen it was opened from through the SavedStateHandle.
 * ORIGIN_HISTORY and ORIGIN_SEARCH are the public origin values, though setOrigin accepts any
 * string.
 */
package app.model

import dagger.hilt.android.lifecycle.HiltViewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.callerid.Lookup
import javax.inject.Inject

@HiltViewModel
class SharedLookupViewModel @Inject constructor(private val mSavedStateHandle: SavedStateHandle) : ViewModel() {

    companion object {
        private const val SELECTED_KEY = "selected_lookup"
        private const val ORIGIN = "origin"

        const val ORIGIN_HISTORY = "history"
        const val ORIGIN_SEARCH = "search"
    }

    fun select(item: Lookup?) {
        mSavedStateHandle[SELECTED_KEY] = item
    }

    fun setOrigin(origin: String) {
        mSavedStateHandle[ORIGIN] = origin
    }

    val selected: LiveData<Lookup>
        get() = mSavedStateHandle.getLiveData(SELECTED_KEY)

    /**
     * Has no value until setOrigin stores one, since the key is given no initial value.
     */
    val origin: LiveData<String>
        get() = mSavedStateHandle.getLiveData(ORIGIN)
}
