/*
 * Keeps a camera result, edit details and an image-processed flag in the SavedStateHandle so that
 * screens holding the same instance can hand these values to each other. Each setter writes under
 * a fixed key, and the matching getter returns LiveData backed by that same key, so every set
 * reaches current observers.
 */
package app.model

import dagger.hilt.android.lifecycle.HiltViewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.velsavia.CameraResult
import app.velsavia.VelsaViaEditDetails
import javax.inject.Inject

@HiltViewModel
class SharedVelsaViaViewModel @Inject constructor(
    private val mSavedStateHandle: SavedStateHandle
    ) : ViewModel() {

    fun setCameraResult(item: CameraResult?) {
        mSavedStateHandle.set(CAMERA_RESULT, item)
    }

    fun setEditDetails(item: VelsaViaEditDetails?) {
        mSavedStateHandle.set(EDIT_DETAILS, item)
    }

    fun setImageProcessed(item: Boolean?) {
        mSavedStateHandle.set(IMAGE_PROCESSED, item)
    }

    fun getCameraResult(): LiveData<CameraResult> {
        return mSavedStateHandle.getLiveData(CAMERA_RESULT)
    }

    fun getVelsaViaEditDetails(): LiveData<VelsaViaEditDetails> {
        return mSavedStateHandle.getLiveData(EDIT_DETAILS)
    }

    fun getImageProcessed(): LiveData<Boolean> {
        return mSavedStateHandle.getLiveData(IMAGE_PROCESSED)
    }

    companion object {
        /**
         * These keys are the only link between each setter and its getter, so renaming one key in
         * a single place would split the stored value from what observers read.
         */
        private const val CAMERA_RESULT = "camera_result"
        private const val EDIT_DETAILS = "edit_details"
        private const val IMAGE_PROCESSED = "image_processed"
    }
}
