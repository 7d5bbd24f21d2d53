/*
 * Fetches the contact count, the contact list and contact photos from a remote REST service, sends
 * contact updates to it, and wraps each outcome in a Result. Every method first asks for the
 * connect id and passes it, with any arguments, to the matching service call. A present response
 * body counts as success. Lists and photos go through the domain converter into view entities,
 * while the count and the update reply are returned as received. A missing body is logged with the
 * status code and turned into a failure carrying a localized generic error message.
 */
package app.repository

import android.content.Context

import app.net.RestServiceTelenorNorge

import org.slf4j.Logger

import no.telenor.sync.R

import se.melterel.contactsync.accountsettings.SyncSettingsDataStore
import se.melterel.contactsync.exception.NoUserException
import se.melterel.contactsync.log.LogFacade
import se.melterel.contactsync.net.restclient.payload.RestContact
import se.melterel.contactsync.net.restclient.payload.telenorDigital.ContactData
import se.melterel.contactsync.telenorcommonlibrary.domain.ContactDetailsDomainConverter
import se.melterel.contactsync.telenorcommonlibrary.entity.ContactViewEntity
import se.melterel.contactsync.telenorcommonlibrary.entity.PhotoViewEntity

/**
 * The settings data store is only handed to BaseRepository, and the context is kept just to
 * resolve error strings.
 */
class ContactRepository (
    mSyncSettingsDataStore: SyncSettingsDataStore,
    private val context: Context,
    private val mRestServiceTelenor: RestServiceTelenorNorge,
    private val mDomainConverter: ContactDetailsDomainConverter) :
    BaseRepository(mSyncSettingsDataStore), LogFacade {

    /**
     * Declared to throw NoUserException, so callers must handle that outside the Result as well as
     * failures inside it.
     */
    @Throws(NoUserException::class)
    suspend fun getNumberOfContacts(): Result<Int> {
        val restResponse = mRestServiceTelenor.getContactListSizeAsync(getConnectId())
        return if (restResponse.body() != null) {
            Result.success(restResponse.body()!!.value)
        } else {
            logger.error("Can't get contact list size, response code = ${restResponse.code()}")
            Result.failure(Exception(context.getString(R.string.contact_fetch_generic_error)))
        }
    }

    @Throws(NoUserException::class)
    suspend fun getContactList(): Result<List<ContactViewEntity>>{
        val restResponse = mRestServiceTelenor.getContactListAsync(getConnectId())
        return if (restResponse.body() != null) {
            Result.success(mDomainConverter.toContactViewEntityList(restResponse.body()!!))
        } else {
            logger.error("Can't get contact list, response code = ${restResponse.code()}")
            Result.failure(Exception(context.getString(R.string.contact_fetch_generic_error)))
        }
    }

    @Throws(NoUserException::class)
    suspend fun getContactPhoto(contactId: String): Result<PhotoViewEntity>{
        val restResponse = mRestServiceTelenor.getContactPhotoAsync(getConnectId(), contactId)
        return if (restResponse.body() != null) {
            // The photo entity is built from both the requested contactId and the body, so it
            // stays tied to the id that was asked for.
            Result.success(mDomainConverter.toPhotoViewEntity(contactId, restResponse.body()!!))
        } else {
            logger.error("Can't get contact photo, response code = ${restResponse.code()}")
            Result.failure(Exception(context.getString(R.string.contact_fetch_generic_error)))
        }
    }

    @Throws(NoUserException::class)
    suspend fun updateContact(contactId: String, restContact: RestContact): Result<ContactData>{
        val restResponse = mRestServiceTelenor.updateContactAsync(getConnectId(), contactId, restContact)
        return if (restResponse.body() != null) {
            Result.success(restResponse.body()!!)
        } else {
            logger.error("Can't put contact, response code = ${restResponse.code()}")
            // Unlike the fetch methods, this failure passes the status code, together with the
            // message, into ResponseStatusException.
            Result.failure(ResponseStatusException(restResponse.code(), context.getString(R.string.contact_fetch_generic_error)))
        }
    }
}
