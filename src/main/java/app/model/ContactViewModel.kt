/*
 * Exposes contact data from a server repository to a UI as LiveData. At construction, an Rx
 * subscription copies the last successful sync timestamp into a LiveData. The contact count is
 * built lazily and observes that timestamp, reloading the count on the IO dispatcher at every
 * change and storing it in the safe-contacts repository. The contact list and a contact photo are
 * each loaded once into a cached LiveData; refreshContacts or clearContactPhoto drops the cache so
 * the next request loads again. Failures are logged at debug level and surface as an error flag, a
 * stored count or a null photo.
 */
package app.model

import dagger.hilt.android.lifecycle.HiltViewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.repository.ContactRepositoryServer
import app.repository.SafeContactsRepository
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.slf4j.Logger
import se.melterel.contactsync.accountsettings.SyncSettingsDataStore
import se.melterel.contactsync.log.LogFacade
import se.melterel.contactsync.telenorcommonlibrary.entity.ContactViewEntity
import se.melterel.contactsync.telenorcommonlibrary.entity.PhotoViewEntity
import java.util.Locale
import javax.inject.Inject

@HiltViewModel
class ContactViewModel @Inject constructor(
    private val syncSettingsDataStore: SyncSettingsDataStore,
    private val contactRepositoryServer: ContactRepositoryServer,
    private val safeContactsRepository: SafeContactsRepository
) : ViewModel(), LogFacade {

    /**
     * Null means no list load has started; getContacts creates and fills it.
     */
    private var _contacts: MutableLiveData<List<ContactViewEntity>>? = null
    private var _contactPhoto: MutableLiveData<PhotoViewEntity>? = null
    private val _error = MutableLiveData<Boolean>(false)
    private val _contactsUpdated = MutableLiveData<Long>(0)
    /**
     * Because this starts at 0, observeForever in numberOfContacts fires at once, so the count
     * loads before the timestamp stream emits.
     */
    private val _lastSuccessfulSyncTimestamp = MutableLiveData<Long>(0)
    private val disposables = CompositeDisposable()

    init {
        fetchLastSuccessfulSyncTimestamp()
    }

    // Reloaded each time the last successful sync timestamp changes; falls back to the stored count on failure.
    val numberOfContacts: MutableLiveData<Int> by lazy {
        val liveData = MutableLiveData<Int>()
        _lastSuccessfulSyncTimestamp.observeForever {
            viewModelScope.launch(Dispatchers.IO) {
                try {
                    val nbrOfContacts = contactRepositoryServer.getNumberOfContacts().getOrThrow()
                    safeContactsRepository.setNbrSafeContacts(nbrOfContacts)
                    liveData.postValue(nbrOfContacts)
                } catch (e: Exception) {
                    e.message?.let { logger.debug(it) }
                    liveData.postValue(safeContactsRepository.getNbrSafeContacts())
                }
            }
        }
        liveData
    }

    fun contacts(): LiveData<List<ContactViewEntity>> {
        return getContacts()
    }

    fun contactPhoto(contactId: String): LiveData<PhotoViewEntity> {
        return getContactPhoto(contactId)
    }

    fun error(): LiveData<Boolean> {
        return _error
    }

    fun contactsUpdated(): LiveData<Long> {
        return _contactsUpdated
    }


    private fun fetchLastSuccessfulSyncTimestamp() {
        disposables.add(
            syncSettingsDataStore.lastSuccessfulSyncTimestamp
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ timestamp ->
                    _lastSuccessfulSyncTimestamp.value = timestamp
                }, { _ -> })
        )
    }

    private fun getContacts(): LiveData<List<ContactViewEntity>> {
        if (_contacts == null) {
            val contacts = MutableLiveData<List<ContactViewEntity>>()
            _contacts = contacts
            viewModelScope.launch(Dispatchers.IO) {
                try {
                    val contactList = contactRepositoryServer.getContactList().getOrThrow()
                    // Sorting compares lowercased titles, so "bob" and "Alice" come out as Alice,
                    // then bob.
                    contacts.postValue(contactList.sortedBy { it.contactTitle.lowercase(Locale.getDefault()) })
                    // Posting the current time in milliseconds tells observers that a new list has
                    // arrived.
                    _contactsUpdated.postValue(System.currentTimeMillis())
                } catch (e: Exception) {
                    e.message?.let { logger.debug(it) }
                    _error.postValue(true)
                }
            }
        }
        return _contacts!!
    }

    fun reset() {
        // Clears the flag before reloading, so observers see false until a new failure posts true.
        _error.value = false
        refreshContacts()
    }

    fun refreshContacts() {
        // A new LiveData replaces the old one, so observers must call contacts() again to see the
        // reloaded list.
        _contacts = null
        getContacts()
    }

    private fun getContactPhoto(id: String): LiveData<PhotoViewEntity> {
        // The id only matters for the load started while no photo LiveData is held; later calls
        // return the held one until clearContactPhoto is called.
        if (_contactPhoto == null) {
            val photoLiveData = MutableLiveData<PhotoViewEntity>()
            _contactPhoto = photoLiveData
            viewModelScope.launch(Dispatchers.IO) {
                try {
                    photoLiveData.postValue(contactRepositoryServer.getContactPhoto(id).getOrThrow())
                } catch (e: Exception) {
                    e.message?.let { logger.debug(it) }
                    photoLiveData.postValue(null)
                }
            }
        }
        return _contactPhoto!!
    }

    fun clearContactPhoto() {
        _contactPhoto = null
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes the timestamp subscription; the ViewModel itself cancels the viewModelScope
        // coroutines.
        disposables.clear()
    }
}
