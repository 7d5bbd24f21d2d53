/*
 * Holds the UI state for browsing server-side contact backups, picking contacts from one and
 * restoring them to the device. Backup lists, a backup's contacts and single photos are each
 * exposed as a lazily created MutableLiveData that the first getter call fills from
 * ContactRepositoryServer on the IO dispatcher. Contact lists and photos are also kept in
 * ConcurrentHashMap caches keyed by backup id and photo hash, so a re-created LiveData can be
 * filled without a network call. The reset methods clear the error flag and null the LiveData so
 * the next getter fetches again. Restoring converts the selected contacts in chunks, fetching
 * missing photos through a suspending bridge, and reports progress through restoreState.
 */
package app.model

import dagger.hilt.android.lifecycle.HiltViewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.entity.ContactBackup
import app.repository.ContactRepositoryServer
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import se.melterel.contactsync.analytics.EventTracker
import se.melterel.contactsync.analytics.EventType
import se.melterel.contactsync.analytics.Events
import se.melterel.contactsync.customization.ConstantsProvider
import se.melterel.contactsync.log.LogFacade
import se.melterel.contactsync.net.restclient.payload.RestContact
import se.melterel.contactsync.sync.data.contacts.usecase.RestoreContactsUseCase
import se.melterel.contactsync.telenorcommonlibrary.entity.ContactViewEntity
import se.melterel.contactsync.telenorcommonlibrary.entity.PhotoViewEntity
import se.melterel.contactsync.usecase.CheckContactChangesUseCase

@HiltViewModel
class BackupViewModel @Inject constructor(
    private val contactRepository: ContactRepositoryServer,
    private val restoreContactsUseCase: RestoreContactsUseCase,
    private val checkContactChangesUseCase: CheckContactChangesUseCase,
    private val constantsProvider: ConstantsProvider,
    private val eventTracker: EventTracker
) : ViewModel(), LogFacade {

    /**
     * Null means not loaded yet. getBackupList creates and fills it on demand, and
     * refreshBackupList (also reached from deleteBackup) sets it back to null to force a new
     * fetch.
     */
    private var _backupList: MutableLiveData<List<ContactBackup>>? = null
    /**
     * The backup id it was loaded for is not stored. A call with another id gets this same
     * LiveData until resetContactList or refreshContactList sets the field back to null.
     */
    private var _contactList: MutableLiveData<List<ContactViewEntity>>? = null
    private var _contactPhoto: MutableLiveData<PhotoViewEntity>? = null
    /**
     * Keyed by backup id. Once a list is stored it is served from here, even by
     * refreshContactList, so only a failed or never-made fetch reaches the server again.
     */
    private val contactListCache: MutableMap<String, List<ContactViewEntity>> = ConcurrentHashMap()
    /**
     * Keyed by photo hash and filled with putIfAbsent; only clearContactPhotoCache empties it.
     */
    private val contactPhotoCache: MutableMap<String, PhotoViewEntity> = ConcurrentHashMap()
    private val _contactsSelected = MutableLiveData<List<ContactViewEntity>>(emptyList())
    val contactsSelected: LiveData<List<ContactViewEntity>> = _contactsSelected
    private val _contactState = MutableLiveData(ContactState.IDLE)
    val contactState: LiveData<ContactState> = _contactState
    private val _restoreState = MutableLiveData<RestoreState>(RestoreState.Idle)
    val restoreState: LiveData<RestoreState> = _restoreState
    /**
     * Counts restored contacts for the current run. It is reset to 0 when a restore starts and
     * read into each InProgress state posted from the IO coroutine.
     */
    private val safeRestoreProgress = AtomicInteger(0)
    /**
     * Shared failure flag for both the backup list and contact list loads; photo failures do not
     * set it.
     */
    private val _error = MutableLiveData(false)

    enum class ContactState {
        IDLE,
        SELECT
    }

    sealed interface RestoreState {
        data object Idle : RestoreState
        /**
         * numberOfContactsToRestore is the whole selection, not the chunk size, so progress
         * divided by it gives the overall fraction.
         */
        class InProgress(
            val numberOfContactsToRestore: Int,
            val progress: Int
        ) : RestoreState
    }

    fun backupList(): LiveData<List<ContactBackup>> = getBackupList()

    fun contactList(id: String): LiveData<List<ContactViewEntity>> = getContactList(id)

    fun contactPhoto(contactBackupId: String?, photoHash: String?): LiveData<PhotoViewEntity> {
        return getContactPhoto(contactBackupId, photoHash)
    }

    /**
     * Works on a copy, so the caller's list is left unchanged. Selecting a contact that is already
     * present is ignored, and deselecting removes the first entry equal to it.
     */
    fun onContactSelectChange(
        contactsSelected: List<ContactViewEntity>,
        contact: ContactViewEntity,
        isSelected: Boolean
    ) {
        val selectedList: MutableList<ContactViewEntity> = contactsSelected.toMutableList()
        if (isSelected) {
            if (!selectedList.contains(contact)) selectedList.add(contact)
        }
        else selectedList.remove(contact)
        setContactsSelected(selectedList)
    }

    fun onContactsSelectAll(contacts: List<ContactViewEntity>) {
        setContactsSelected(contacts)
    }

    /**
     * Clearing the selection also moves the screen state to SELECT, while selecting all leaves
     * contactState as it is.
     */
    fun onContactsDeselectAll() {
        setContactsSelected(listOf())
        _contactState.value = ContactState.SELECT
    }

    fun setContactsSelected(contactsSelected: List<ContactViewEntity>) {
        _contactsSelected.value = contactsSelected
    }

    fun resetContactsState() {
        _contactState.value = ContactState.IDLE
    }

    fun resetContactList() {
        _contactState.value = ContactState.IDLE
        _contactList = null
    }

    fun error(): LiveData<Boolean> = _error

    /**
     * Clears the flag first so observers see false while the new fetch runs; a new failure posts
     * true again.
     */
    fun resetBackupListError() {
        _error.value = false
        refreshBackupList()
    }

    /**
     * Observers of the old LiveData receive nothing more after this, so they have to subscribe to
     * backupList() again to see the new result.
     */
    private fun refreshBackupList() {
        _backupList = null
        getBackupList()
    }

    fun resetContactListError(id: String) {
        _error.value = false
        refreshContactList(id)
    }

    /**
     * Unlike the backup list, the result may come from contactListCache with no network call when
     * this id was loaded before.
     */
    private fun refreshContactList(id: String) {
        _contactList = null
        getContactList(id)
    }

    /**
     * Only the first call creates the LiveData and starts a fetch; later calls return the same
     * object. The coroutine posts to the local val, so the result still reaches this instance even
     * if _backupList is replaced in the meantime.
     */
    private fun getBackupList(): LiveData<List<ContactBackup>> {
        if (_backupList == null) {
            val backups = MutableLiveData<List<ContactBackup>>()
            _backupList = backups
            viewModelScope.launch(Dispatchers.IO) {
                try {
                    // getOrThrow turns a failed Result into an exception, so both failure kinds
                    // end in the catch block.
                    val backupList: List<ContactBackup> = contactRepository.getContactBackupList().getOrThrow()
                    backups.postValue(backupList)
                } catch (e: Exception) {
                    e.message?.let { logger.debug(it) }
                    _error.postValue(true)
                }
            }
        }
        return _backupList!!
    }

    /**
     * Cache hits are posted without a coroutine. Misses are fetched on IO, sorted by title
     * ignoring case, stored in the cache and then posted. For example, titles "bob" and "Alice"
     * come out as "Alice", "bob".
     */
    private fun getContactList(id: String): LiveData<List<ContactViewEntity>> {
        if (_contactList == null) {
            _contactList = MutableLiveData()
            val cache: List<ContactViewEntity>? = getContactListFromCache(id)
            if (cache != null) {
                logger.info("Contact list with id: $id found in cache")
                _contactList!!.postValue(cache)
            } else {
                logger.info("Contact list with id: $id not found in cache, fetch from server")
                // Captured so the coroutine posts to this LiveData even if resetContactList clears
                // the field before the fetch ends.
                val target = _contactList!!
                viewModelScope.launch(Dispatchers.IO) {
                    try {
                        val contactList: List<ContactViewEntity> =
                            contactRepository.getContactBackupContactList(id).getOrThrow()
                                .sortedBy { it.contactTitle.lowercase(Locale.getDefault()) }
                        addContactListToCache(id, contactList)
                        target.postValue(contactList)
                    } catch (e: Exception) {
                        e.message?.let { logger.debug(it) }
                        _error.postValue(true)
                    }
                }
            }
        }
        return _contactList!!
    }

    /**
     * A null backup id or an empty hash yields null at once with no fetch, and a failed fetch also
     * posts null, so observers must handle a null photo. As with the contact list, the first
     * call's arguments decide the content until resetContactPhoto.
     */
    private fun getContactPhoto(
        contactBackupId: String?,
        photoHash: String?
    ): LiveData<PhotoViewEntity> {
        if (_contactPhoto == null) {
            _contactPhoto = MutableLiveData()
            // setValue must run on the main thread, unlike the postValue calls elsewhere in this
            // method.
            if (contactBackupId == null || photoHash.isNullOrEmpty()) _contactPhoto!!.value = null
            else {
                val cache: PhotoViewEntity? = getContactPhotoFromCache(photoHash)
                if (cache != null) {
                    logger.info("Contact photo with id: $photoHash found in cache")
                    _contactPhoto!!.postValue(cache)
                } else {
                    logger.info("Contact photo with id: $photoHash not found in cache, fetch from server")
                    val target = _contactPhoto!!
                    viewModelScope.launch(Dispatchers.IO) {
                        try {
                            val photo = contactRepository.getContactBackupPhoto(
                                contactBackupId,
                                photoHash
                            ).getOrThrow()
                            addContactPhotoToCache(photoHash, photo)
                            target.postValue(photo)
                        } catch (e: Exception) {
                            e.message?.let { logger.debug(it) }
                            target.postValue(null)
                        }
                    }
                }
            }
        }
        return _contactPhoto!!
    }

    // The fetch runs in the view model scope on IO; the caller is resumed with the result
    private suspend fun getContactPhotoSuspended(
        backupId: String,
        photoHash: String
    ): PhotoViewEntity? {
        // A failure resumes with null instead of throwing, so contactToRestContact simply leaves
        // the photo out. A successful photo is also stored in contactPhotoCache for later lookups.
        return suspendCoroutine { continuation ->
            viewModelScope.launch(Dispatchers.IO) {
                try {
                    val photo =
                        contactRepository.getContactBackupPhoto(
                            backupId,
                            photoHash
                        ).getOrThrow()
                    logger.info("Successfully fetched backup contact photo for backup id: $backupId and photo hash: $photoHash")
                    addContactPhotoToCache(photoHash, photo)
                    continuation.resume(photo)
                } catch (e: Exception) {
                    logger.warn("Failed to fetch backup contact photo for backup id: $backupId and photo hash: $photoHash, due to: ${e.message}")
                    continuation.resume(null)
                }
            }
        }
    }

    fun resetContactPhoto() {
        _contactPhoto = null
    }

    /**
     * putIfAbsent keeps the first list stored for an id; a later fetch for the same id does not
     * overwrite it.
     */
    private fun addContactListToCache(id: String, contactList: List<ContactViewEntity>) {
        contactListCache.putIfAbsent(id, contactList)
    }

    private fun getContactListFromCache(id: String): List<ContactViewEntity>? {
        return contactListCache[id]
    }

    private fun addContactPhotoToCache(photoHash: String, photo: PhotoViewEntity) {
        contactPhotoCache.putIfAbsent(photoHash, photo)
    }

    private fun getContactPhotoFromCache(photoHash: String): PhotoViewEntity? {
        return contactPhotoCache[photoHash]
    }

    /**
     * Only photos are cleared; contactListCache keeps its entries for the life of the view model.
     */
    fun clearContactPhotoCache() {
        contactPhotoCache.clear()
    }

    /**
     * Returns true only when the server reports success, and false on a false result or on any
     * exception. On success the backup list LiveData is replaced, so observers have to read
     * backupList() again.
     */
    suspend fun deleteBackup(id: String): Boolean {
        return suspendCoroutine { continuation ->
            viewModelScope.launch(Dispatchers.IO) {
                try {
                    val success = contactRepository.deleteContactBackup(id).getOrThrow()
                    if (success) {
                        logger.info("Backup successfully deleted")
                        eventTracker.trackEvent(Events.of(EventType.SNAPSHOT_DELETE).build())
                        refreshBackupList()
                    }
                    continuation.resume(success)
                } catch (e: Exception) {
                    e.message?.let { logger.debug(it) }
                    continuation.resume(false)
                }
            }
        }
    }

    /**
     * Runs in the view model scope, so clearing the view model cancels it. After a short pause it
     * posts progress 0. It then converts and restores contacts in chunks of
     * RESTORE_CONTACTS_CHUNK, adding one to the progress for each result the use case emits. For
     * 25 contacts the chunks are 10, 10 and 5. After a change check and a further pause, the state
     * returns to Idle.
     */
    fun restoreContacts(backupId: String, contacts: List<ContactViewEntity>) {
        logger.info("Total contacts to restore: ${contacts.size}")
        viewModelScope.launch(Dispatchers.IO) {
            delay(RESTORE_CONTACTS_PRE_EXECUTION_TIME.toLong())
            // updateAndGet { 0 } resets the counter and yields 0 in one step, so a new run starts
            // from zero even after an earlier run.
            _restoreState.postValue(RestoreState.InProgress(contacts.size, safeRestoreProgress.updateAndGet { 0 }))
            contacts.chunked(RESTORE_CONTACTS_CHUNK).forEach { chunk: List<ContactViewEntity> ->
                logger.info("New chunk of contacts to restore: ${chunk.size}")
                val restContacts: List<RestContact> = chunk.map { contactToRestContact(backupId, it) }
                restoreContactsUseCase.execute(
                    restContacts,
                    constantsProvider.accountName,
                    constantsProvider.packageName
                ).collect { result ->
                    logger.debug("Restored ${result.contact.id}: ${if (result.isSuccess) "SUCCESS" else "FAILED"}")
                    _restoreState.postValue(RestoreState.InProgress(contacts.size, safeRestoreProgress.addAndGet(1)))
                }
            }
            checkContactChangesUseCase.execute()
            delay(RESTORE_CONTACTS_POST_EXECUTION_TIME.toLong())
            _restoreState.postValue(RestoreState.Idle)
        }
    }

    /**
     * Sets or clears the photo on the entity's own restContact object and returns that same
     * object; an empty hash counts as no photo. A cache miss suspends the chunk's mapping until
     * the photo fetch finishes, and a failed fetch leaves the photo null.
     */
    private suspend fun contactToRestContact(
        backupId: String,
        contact: ContactViewEntity
    ): RestContact {
        val restContact: RestContact = contact.restContact
        val photoHash: String? = contact.photoHash?.ifEmpty { null }
        if (photoHash == null) restContact.photo = null
        else {
            var photo: PhotoViewEntity? = getContactPhotoFromCache(photoHash)
            if (photo == null) photo = getContactPhotoSuspended(backupId, photoHash)
            restContact.photo = photo?.restContactPhoto
        }
        return restContact
    }

    /**
     * The two delays are in milliseconds and are converted with toLong before being passed to
     * delay.
     */
    companion object {
        private const val RESTORE_CONTACTS_CHUNK = 10
        private const val RESTORE_CONTACTS_PRE_EXECUTION_TIME = 500
        private const val RESTORE_CONTACTS_POST_EXECUTION_TIME = 2000
    }
}
