/*
 * Fetches contacts, contact photos and contact backups from the REST service and wraps each answer
 * in a Kotlin Result. Every suspend method follows the same path. It reads the connect id from the
 * base repository and makes one Retrofit call. A non-null body is mapped through
 * ContactDetailsDomainConverter or BackupDomainConverter. A null body is logged with its HTTP
 * status and becomes a failure holding a localised message from the Context. No state is kept
 * between calls beyond the injected collaborators, so the methods can be called in any order.
 */
package app.repository

import android.content.Context
import app.domain.BackupDomainConverter
import app.entity.ContactBackup
import app.net.RestServiceTelenorNorge
import no.telenor.sync.R
import retrofit2.Response
import se.melterel.contactsync.accountsettings.SyncSettingsDataStore
import se.melterel.contactsync.exception.NoUserException
import se.melterel.contactsync.log.LogFacade
import se.melterel.contactsync.net.restclient.payload.RestContact
import se.melterel.contactsync.net.restclient.payload.telenorDigital.ContactData
import se.melterel.contactsync.net.restclient.payload.telenorDigital.ContactListSize
import se.melterel.contactsync.telenorcommonlibrary.domain.ContactDetailsDomainConverter
import se.melterel.contactsync.telenorcommonlibrary.entity.ContactViewEntity
import se.melterel.contactsync.telenorcommonlibrary.entity.PhotoViewEntity

/**
 * The sync settings store goes only to BaseRepository. The other constructor values are kept for
 * requests, error strings and conversions.
 */
class ContactRepositoryServer(
    mSyncSettingsDataStore: SyncSettingsDataStore,
    private val context: Context,
    private val mRestServiceTelenor: RestServiceTelenorNorge,
    private val mDomainConverter: ContactDetailsDomainConverter,
    private val backupDomainConverter: BackupDomainConverter,
) : BaseRepository(mSyncSettingsDataStore), LogFacade {

    /**
     * Nothing here is caught. NoUserException and any exception thrown by the network call reach
     * the caller instead of becoming a failed Result.
     */
    @Throws(NoUserException::class)
    suspend fun getNumberOfContacts(): Result<Int> {
        val connectId = getConnectId()
        val listSizeResponse: Response<ContactListSize> = mRestServiceTelenor.getContactListSizeAsync(connectId)
        // Retrofit gives a null body for a non-2xx response. For example, a 404 falls through to
        // the failure branch, and 404 appears in the log.
        val contactListSize = listSizeResponse.body()

        if (contactListSize != null) {
            return Result.success(contactListSize.value)
        }

        logger.error("Can't get contact list size, response code = ${listSizeResponse.code()}")

        // The failure message is the same generic localised string for every status code, so
        // callers cannot tell codes apart from it.
        return Result.failure(Exception(context.getString(R.string.contact_fetch_generic_error)))
    }

    @Throws(NoUserException::class)
    suspend fun getContactList(): Result<List<ContactViewEntity>> {
        val connectId = getConnectId()
        val listResponse = mRestServiceTelenor.getContactListAsync(connectId)
        val contactList = listResponse.body()

        // An empty list from the server is still a non-null body, so it takes the success path
        // rather than the failure one.
        if (contactList != null) {
            return Result.success(mDomainConverter.toContactViewEntityList(contactList))
        }

        logger.error("Can't get contact list, response code = ${listResponse.code()}")

        return Result.failure(Exception(context.getString(R.string.contact_fetch_generic_error)))
    }

    @Throws(NoUserException::class)
    suspend fun getContactPhoto(contactId: String): Result<PhotoViewEntity> {
        val connectId = getConnectId()
        val photoResponse = mRestServiceTelenor.getContactPhotoAsync(connectId, contactId)
        val contactPhoto = photoResponse.body()

        if (contactPhoto != null) {
            // The converter receives the contactId the caller asked for, together with the photo
            // body.
            return Result.success(mDomainConverter.toPhotoViewEntity(contactId, contactPhoto))
        }

        logger.error("Can't get contact photo, response code = ${photoResponse.code()}")

        return Result.failure(Exception(context.getString(R.string.contact_fetch_generic_error)))
    }

    @Throws(NoUserException::class)
    suspend fun updateContact(contactId: String, restContact: RestContact): Result<ContactData> {
        val connectId = getConnectId()
        val putResponse = mRestServiceTelenor.updateContactAsync(connectId,contactId, restContact)
        val contactData = putResponse.body()


        if (contactData != null) {
            return Result.success(contactData)
        }

        logger.error("Can't put contact, response code = ${putResponse.code()}")

        // Unlike the other methods, this failure carries the HTTP status in
        // ResponseStatusException. Callers can therefore treat, say, a 409 differently from a 500.
        return Result.failure((ResponseStatusException(putResponse.code(), context.getString(R.string.contact_fetch_generic_error))))

    }

    @Throws(NoUserException::class)
    suspend fun getContactBackupList(): Result<List<ContactBackup>> {
        val connectId = getConnectId()
        val contactBackupResponse = mRestServiceTelenor.getContactBackupListAsync(connectId)
        val contactBackupList = contactBackupResponse.body()

        if (contactBackupList != null) {
            // Backup lists go through BackupDomainConverter rather than the contact converter used
            // by the other methods.
            return Result.success(backupDomainConverter.toContactBackups(contactBackupList))
        }

        logger.error("Can't get contact backup list, response code = ${contactBackupResponse.code()}")

        return Result.failure(Exception(context.getString(R.string.contact_fetch_generic_error)))
    }

    @Throws(NoUserException::class)
    suspend fun getContactBackupContactList(id: String): Result<List<ContactViewEntity>> {
        val connectId = getConnectId()
        val contactBackupResponse = mRestServiceTelenor.getContactBackupContactListAsync(connectId, id)
        val contactDataList = contactBackupResponse.body()

        if (contactDataList != null) {
            // Contacts inside a backup reuse the same list conversion as getContactList.
            return Result.success(mDomainConverter.toContactViewEntityList(contactDataList))
        }

        logger.error("Can't get contact backup contact list, response code = ${contactBackupResponse.code()}")

        return Result.failure(Exception(context.getString(R.string.contact_fetch_generic_error)))
    }

    @Throws(NoUserException::class)
    suspend fun getContactBackupPhoto(id: String, photoHash: String): Result<PhotoViewEntity> {
        val connectId = getConnectId()
        val photoResponse = mRestServiceTelenor.getContactBackupPhotoAsync(connectId, id, photoHash)
        val contactPhoto = photoResponse.body()

        if (contactPhoto != null) {
            // Here photoHash, not a contact id, is passed to the converter as the identifier.
            return Result.success(mDomainConverter.toPhotoViewEntity(photoHash, contactPhoto))
        }

        logger.error("Can't get contact backup photo, response code = ${photoResponse.code()}")

        return Result.failure(Exception(context.getString(R.string.contact_fetch_generic_error)))
    }

    @Throws(NoUserException::class)
    suspend fun deleteContactBackup(id: String): Result<Boolean> {
        val connectId = getConnectId()
        val contactBackupResponse = mRestServiceTelenor.deleteContactBackupAsync(connectId, id)

        // Deletion checks isSuccessful instead of the body, so a 204 with no content still yields
        // success(true). The Boolean is never false, because failure is signalled only by
        // Result.failure.
        return if (contactBackupResponse.isSuccessful) {
            Result.success(true)
        } else {
            logger.error("Can't delete contact backup, response code = ${contactBackupResponse.code()}")

            Result.failure(Exception(context.getString(R.string.contact_fetch_generic_error)))
        }
    }
}
