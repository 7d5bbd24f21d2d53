package se.melterel.contactsync.telenorcommonlibrary.usecase

import android.app.Application
import androidx.annotation.DrawableRes

import app.repository.ContactRepository

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import se.melterel.contactsync.telenorcommonlibrary.entity.PhotoViewEntity

/**
 * Fetches a contact's photo through the contact repository, and makes the placeholder photo from
 * a drawable resource. Results come on the main thread; after [cancel] none come.
 */
class GetContactPhotoInteractor(
    private val mApplication: Application,
    private val mContactRepository: ContactRepository
) {

    interface Callback {
        fun onPhotoFetched(photoViewEntity: PhotoViewEntity)
        fun onPhotoFailed(debugErrorMessage: String)
    }

    private var mScope = CoroutineScope(Dispatchers.Main)

    fun getContactPhoto(contactId: String, callback: Callback) {
        mScope.launch {
            val result = try {
                mContactRepository.getContactPhoto(contactId)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Result.failure(e)
            }
            result.fold(
                onSuccess = { callback.onPhotoFetched(it) },
                onFailure = { callback.onPhotoFailed("Contact photo of $contactId: " + (it.message ?: it.toString())) }
            )
        }
    }

    /**
     * The raw bytes of the resource, so the entity decodes them like a fetched photo.
     */
    fun getPlaceholderPhoto(contactId: String?, @DrawableRes placeholderResId: Int): PhotoViewEntity {
        val photoViewEntity = PhotoViewEntity()
        photoViewEntity.id = contactId
        photoViewEntity.data = mApplication.resources.openRawResource(placeholderResId).use { it.readBytes() }
        return photoViewEntity
    }

    fun cancel() {
        mScope.cancel()
        mScope = CoroutineScope(Dispatchers.Main)
    }
}
