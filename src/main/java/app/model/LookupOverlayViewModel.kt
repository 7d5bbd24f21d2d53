/*
 * Holds the lookup overlay's model and its on-screen position as observable LiveData, both null
 * until first set, and exposes each through a read-only view of a private mutable holder.
 */
package app.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

import app.entity.LookupOverlayModel

class LookupOverlayViewModel : ViewModel() {

    private val mLookupOverlayModel: MutableLiveData<LookupOverlayModel?> = MutableLiveData(null)
    private val mOverlayPosition: MutableLiveData<IntArray?> = MutableLiveData(null)

    val lookupOverlayModel: LiveData<LookupOverlayModel?>
        get() = mLookupOverlayModel

    fun setLookupOverlayModel(lookupOverlayModel: LookupOverlayModel) {
        // postValue may be called from any thread and hands the value to the main thread; if
        // several posts arrive before it runs, observers see only the last one.
        mLookupOverlayModel.postValue(lookupOverlayModel)
    }

    val overlayPosition: LiveData<IntArray?>
        get() = mOverlayPosition

    fun setOverlayPosition(overlayPosition: IntArray) {
        // Assigning value must happen on the main thread, and observers are notified at once.
        mOverlayPosition.value = overlayPosition
    }

    companion object {
        val Factory: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(
                modelClass: Class<T>,
                extras: CreationExtras,
            ): T {
                // modelClass and extras are ignored; each call builds a new
                // LookupOverlayViewModel.
                return LookupOverlayViewModel() as T
            }
        }
    }
}
