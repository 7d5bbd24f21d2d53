/*
 * Passes the selected contact, its photo bytes and its backup between screens through the
 * SavedStateHandle, so selections outlive process recreation. Each select function writes under
 * its own key, and each property returns the handle's LiveData for that key, which emits every
 * later write. A getter's LiveData has no value until the matching select function has stored one,
 * and passing null stores null, which observers then receive.
 */
package app.model

import dagger.hilt.android.lifecycle.HiltViewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.entity.ContactBackup
import javax.inject.Inject
import se.melterel.contactsync.telenorcommonlibrary.entity.ContactViewEntity
import se.melterel.contactsync.telenorcommonlibrary.entity.PhotoViewEntity

@HiltViewModel
class SharedContactViewModel @Inject constructor(private val mSavedStateHandle: SavedStateHandle) : ViewModel() {

    companion object {
        private const val SELECTED_CONTACT_KEY = "selected_contact"
        private const val SELECTED_CONTACT_BACKUP_KEY = "selected_contact_backup"
        private const val SELECTED_CONTACT_PHOTO_KEY = "selected_contact_photo"
    }

    fun selectContact(item: ContactViewEntity?) {
        mSavedStateHandle[SELECTED_CONTACT_KEY] = item
    }

    val selectedContact: LiveData<ContactViewEntity>
        get() = mSavedStateHandle.getLiveData(SELECTED_CONTACT_KEY)

    fun selectContactPhoto(item: PhotoViewEntity?) {
        // Only the photo's byte array is kept, not the PhotoViewEntity itself; a null item stores
        // null.
        mSavedStateHandle[SELECTED_CONTACT_PHOTO_KEY] = item?.data
    }

    val selectedContactPhoto: LiveData<ByteArray>
        get() = mSavedStateHandle.getLiveData(SELECTED_CONTACT_PHOTO_KEY)

    fun selectContactBackup(item: ContactBackup?) {
        mSavedStateHandle[SELECTED_CONTACT_BACKUP_KEY] = item
    }

    val selectedContactBackup: LiveData<ContactBackup>
        get() = mSavedStateHandle.getLiveData(SELECTED_CONTACT_BACKUP_KEY)
}
