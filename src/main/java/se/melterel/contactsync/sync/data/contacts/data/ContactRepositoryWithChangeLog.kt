/*
 * Wraps a contact repository so that inserts, edits and deletes also keep a stored high-resolution
 * photo and a per-raw-contact server photo hash in step with the contact provider. It tracks
 * changes through a hash table of contacts. getAllChangedContacts first refreshes that table by
 * hashing every current device contact and comparing the result with the stored hashes. It then
 * loads the out-of-sync entries in chunks and adds markers for deleted ones. persistSync records
 * the current state as synced: it re-hashes, purges deleted entries, stamps all rows, cleans the
 * provider as sync adapter and clears temporary photos.
 */
package se.melterel.contactsync.sync.data.contacts.data

import android.content.ContentValues
import android.provider.ContactsContract

import se.melterel.contactsync.exception.SyncException
import se.melterel.contactsync.log.LogFacade
import se.melterel.contactsync.sync.data.contacts.changelog.ContactHashTable
import se.melterel.contactsync.sync.data.contacts.changelog.ServerPhotoMetadataRepository
import se.melterel.contactsync.sync.data.contacts.contactproviderconverter.ContactDataOperation
import se.melterel.contactsync.sync.data.contacts.contactproviderconverter.PhotoConverter
import se.melterel.contactsync.sync.data.contacts.converter.ContactProviderDataConverter
import se.melterel.contactsync.sync.data.contacts.entity.ContactContainer
import se.melterel.contactsync.sync.data.contacts.entity.ContactDTO
import se.melterel.contactsync.sync.data.contacts.entity.HashedContact
import se.melterel.contactsync.sync.data.contacts.entity.RawContact
import se.melterel.contactsync.sync.data.contacts.entity.ServerPhotoMetadata
import se.melterel.contactsync.sync.data.contacts.entity.contactdto.ContactPhotoDTO
import se.melterel.contactsync.sync.data.contacts.roomconverter.HashedContactConverter

/**
 * Members of ContactRepository that are not overridden here go straight to mContactRepository
 * through Kotlin delegation, so they skip the photo and hash bookkeeping done below.
 */
class ContactRepositoryWithChangeLog(
    private val mContactRepository: ContactRepository,
    private val mContactProvider: ContactProvider,
    private val mContactHashTable: ContactHashTable,
    private val mPhotoStorage: PhotoRepository,
    private val mContactProviderConverter: ContactProviderDataConverter,
    private val mServerPhotoMetadataRepository: ServerPhotoMetadataRepository,
    private val mPhotoConverter: PhotoConverter
) : ContactSyncRepository, LogFacade, ContactRepository by mContactRepository {

    /**
     * Returns null, with no photo or hash work, when no raw contact exists for id. Otherwise it
     * returns the contact as re-read from the provider after the batch.
     */
    override fun editContact(
        contactContainer: ContactContainer,
        id: String,
        contact: ContactDTO
    ): RawContact? {

        // First edit the contact data in the contact provider
        val editedContact =
            editContactWithExistingContact(contactContainer, id, contact)

        // Then store the high resolution contact photo.
        if(editedContact != null) {
            // A null contactPhoto clears both stores: saveHighResPhoto deletes the stored photo,
            // and the empty hash makes hashServerPhotoHash delete the metadata row.
            saveHighResPhoto(contact.contactPhoto, id)

            // We need to update the serverphoto hash.
            hashServerPhotoHash(contactContainer, editedContact.rawContactId, contact.contactPhoto?.hashValue ?: "")
        }

        return editedContact
    }

    /**
     * All provider changes for one edit go into a single batch. That batch holds an account
     * assertion on the raw contact followed by the delete and insert operations for each mimetype.
     */
    private fun editContactWithExistingContact(
        contactContainer: ContactContainer,
        id: String,
        contact: ContactDTO
    ): RawContact? {

        // An unknown id ends the edit here, before any batch is built or applied.
        val existingContact = getContact(contactContainer, id) ?: run {
            return null
        }
        val opsList = buildBatch {
            val rawContactUri = ContactsContract.RawContacts.CONTENT_URI.addCallerIsSyncAdapter(contactContainer.isSyncAdapter)
            val rawContactValues = ContentValues().apply {
                put(ContactsContract.RawContacts.ACCOUNT_NAME, contactContainer.accountName)
                put(ContactsContract.RawContacts.ACCOUNT_TYPE, contactContainer.accountType)
            }
            // Asserts that the raw contact with this _ID carries the container's account name and
            // type, so the batch checks the account before changing data rows.
            assert(rawContactUri, rawContactValues, "${ContactsContract.RawContacts._ID}=?", arrayOf(id))

            // 2. Block for modified fields
            val dataOperations = mContactProviderConverter.convertToContentValuesWithExistingContact(contact, existingContact)
            val dataUri = ContactsContract.Data.CONTENT_URI

            // The converter compares the incoming DTO with the existing contact and yields one
            // operation per data kind. Each operation is Delete, Insert, Nothing or null.
            dataOperations.forEach { operation ->
                val selection = "${ContactsContract.Data.RAW_CONTACT_ID} = ? AND ${ContactsContract.Data.MIMETYPE} = ?"

                when (operation) {
                    is ContactDataOperation.Delete -> {
                        // A selection of its own narrows the rows of this raw contact. Without
                        // one, a Delete removes all rows of that mimetype for this raw contact.
                        val selection = "${ContactsContract.Data.RAW_CONTACT_ID} = ? AND " + (operation.selection ?: "${ContactsContract.Data.MIMETYPE} = ?")
                        // The raw contact id is always the first argument, to match the leading
                        // placeholder. For example, an operation selection "mimetype = ? AND data1
                        // = ?" with args [m, x] gives "raw_contact_id = ? AND mimetype = ? AND
                        // data1 = ?" with args [id, m, x].
                        val selectionArgs = arrayOf(id) + (operation.selectionArgs?.toTypedArray() ?: arrayOf(operation.mimeType))
                        delete(
                            dataUri.addCallerIsSyncAdapter(contactContainer.isSyncAdapter),
                            selection,
                            selectionArgs
                        )
                    }
                    is ContactDataOperation.Insert -> {
                        // Insert replaces rather than appends. Every row of that mimetype for this
                        // raw contact is deleted first, so repeating the same edit does not
                        // duplicate phone numbers or emails.
                        delete(
                            dataUri.addCallerIsSyncAdapter(contactContainer.isSyncAdapter),
                            selection,
                            arrayOf(id, operation.mimeType)
                        )
                        operation.contentValuesList.forEach { contentValues ->
                            contentValues.put(ContactsContract.Data.RAW_CONTACT_ID, id)
                            insert(dataUri.addCallerIsSyncAdapter(contactContainer.isSyncAdapter), contentValues)
                        }
                    }

                    is ContactDataOperation.Nothing ->
                        logger.debug("No operation needed for mimetype")
                    // The when matches on a nullable operation, so a null from the converter is
                    // only logged and adds nothing to the batch.
                    null ->
                        logger.debug("Null operation returned from converter")
                }
            }

        }

        try {
            // Any failure while applying the batch or re-reading the contact is rethrown as a
            // ContentProviderError. It carries the account, a transformed contact name and the
            // batch size.
            mContactProvider.applyBatch(ContactsContract.AUTHORITY, opsList)
            return getContact(contactContainer, id)
        } catch (e: Exception) {
            throw SyncException.ContentProviderError(
                mapOf(
                    "operation" to "editContact",
                    "accountName" to contactContainer.accountName,
                    "accountType" to contactContainer.accountType,
                    "name" to contact.contactName!!.formattedName.obfuscateName(),
                    "opsize" to opsList.size.toString()
                ),
                e
            )
        }
    }


    /**
     * An empty hash means the contact has no server photo, so the metadata row for this raw
     * contact id, account name and account type is removed. Any other value is upserted as
     * ServerPhotoMetadata.
     */
    private fun hashServerPhotoHash(
        contactContainer: ContactContainer,
        rawContactId: Long,
        serverPhotoHash: String
    ) {
        if (serverPhotoHash.isEmpty()) {
            mServerPhotoMetadataRepository.delete(
                rawContactId,
                contactContainer.accountName,
                contactContainer.accountType
            )
            return
        }

        val serverPhotoMetadata = ServerPhotoMetadata(
            rawContactId,
            contactContainer.accountName,
            contactContainer.accountType,
            serverPhotoHash
        )
        mServerPhotoMetadataRepository.insertOrUpdate(serverPhotoMetadata)
    }

    /**
     * The photo is kept only when the converter yields non-empty bytes. A null DTO, null bytes or
     * an empty array all delete the stored photo. A null mimeType is stored as an empty string.
     */
    private fun saveHighResPhoto(contactPhotoDTO: ContactPhotoDTO?, rawContactId: String) {
        if(contactPhotoDTO == null) {
            mPhotoStorage.deletePhoto(rawContactId)
            return
        }

        val photoData: ByteArray? =
            mPhotoConverter.getPhotoDataFromContactPhotoDTO(contactPhotoDTO)

        if(photoData != null && photoData.isNotEmpty()) {
            mPhotoStorage.savePhoto(rawContactId, photoData, contactPhotoDTO.mimeType ?: "")
        } else {
            mPhotoStorage.deletePhoto(rawContactId)
        }

    }

    /**
     * The server hash and stored photo are removed before the delegate delete runs, and whatever
     * it returns. A non-numeric id throws from toLong before anything is removed.
     */
    override fun deleteContact(contactContainer: ContactContainer, id: String): Boolean {
        deleteServerPhotoHash(contactContainer, id.toLong())
        deleteHighResPhoto(id)

        return mContactRepository.deleteContact(contactContainer, id)
    }

    /**
     * Photo bookkeeping runs only when the delegate returns the new contact. It is keyed by the
     * provider-assigned raw contact id, shown as a string for the photo store.
     */
    override fun insertContact(contactContainer: ContactContainer, contact: ContactDTO): RawContact? {
        val insertedContact = mContactRepository.insertContact(contactContainer, contact)

        if(insertedContact != null) {
            saveHighResPhoto(contact.contactPhoto, insertedContact.rawContactId.toString())
            hashServerPhotoHash(contactContainer, insertedContact.rawContactId, contact.contactPhoto?.hashValue ?: "")
        }
        return insertedContact
    }


    /**
     * Passing true makes a photo-hash change on the device drop the stored high-res photo and
     * server hash before the changes are read.
     */
    override fun getAllChangedContacts(contactContainer: ContactContainer): MutableList<RawContact> {
        updateChangeLog(contactContainer, true)
        return fetchChanges(contactContainer)
    }

    /**
     * Out-of-sync entries are split by their deleted flag. Only non-deleted ones are looked up in
     * the provider, chunked by QUERY_CHUNKED_SIZE; for example, 5 ids with a chunk size of 2 give
     * lookups of 2, 2 and 1 ids. Ids that a lookup does not return simply drop out.
     */
    private fun fetchChanges(contactContainer: ContactContainer): MutableList<RawContact> {
        val changedContacts = mutableListOf<RawContact>()

        val outOfSyncContacts =
            mContactHashTable.getOutOfSyncContacts(contactContainer.accountName, contactContainer.accountType)

        val deletedContacts = outOfSyncContacts
            .filter { it.deleted }
            .toMutableList()

        val otherChangedContacts =
            outOfSyncContacts
                .filter { !it.deleted }
                .map { it.rawContactId.toString() }
                .chunked(QUERY_CHUNKED_SIZE)

        otherChangedContacts.forEach{ chunkedIds ->
            val contacts = getContactsFromIds(
                contactContainer, chunkedIds
            )

            changedContacts.addAll(contacts)
        }

        // Deleted entries no longer exist in the provider, so RawContact.deleted markers are built
        // from the hash-table account fields. They go after the loaded contacts, and distinctBy
        // keeps the first entry per id, so a loaded contact wins over a marker with the same id.
        changedContacts.addAll(
            deletedContacts.map {
                RawContact.deleted(it.rawContactId, it.accountName, it.accountType, true)
            }
        )

        // TODO: Check if this logic is needed in bulk look up.
        return changedContacts.toList().distinctBy { it.rawContactId }.toMutableList()

    }


    /**
     * Refreshes the hash table so it reflects the device. Contacts whose hashes match are left
     * untouched, new and changed ones are upserted, and stored entries missing from the device are
     * marked deleted.
     */
    private fun updateChangeLog(contactContainer: ContactContainer, deleteHighResOnPhotoChange: Boolean = false) {
        logger.info("### Updating change log for account: ${contactContainer.accountName} of type ${contactContainer.accountType} ###")

        // 1. Fetch all stored hashed contacts for the account
        val storedHashedContacts = mContactHashTable.getAllContacts(
            contactContainer.accountName,
            contactContainer.accountType
        ).associateBy { it.rawContactId }

        // 2. Fetch current contacts from device, hash them
        val currentContactsMap = mutableMapOf<Long, ContactDTO>()
        // Each device contact is turned into a compare DTO and hashed. The map is keyed by
        // rawContactId, so if an id repeated, the last hash would win.
        val currentHashedContacts = getAll(contactContainer).map {
            val contactDTO = mContactProviderConverter.populateContactForCompare(it)
            currentContactsMap[it.rawContactId] = contactDTO
            // TODO: Save rawcontact instead
            HashedContactConverter.convertToHashedContact(it, contactDTO)
        }.associateBy { it.rawContactId }

        logger.info("Current hashed contacts in DB: ${storedHashedContacts.size}, Current contacts from provider: ${currentHashedContacts.size}")

        // 3. Compare and determine which contacts have changed
        val changedHashedContacts = mutableListOf<HashedContact>()
        val newHashedContacts = mutableListOf<HashedContact>()

        // A current contact with no stored hash counts as new. One with a stored hash counts as
        // changed only if compareHashes reports at least one differing field.
        currentHashedContacts.forEach { (rawContactId, currentHash) ->
            val storedHash = storedHashedContacts[rawContactId]
            if (storedHash == null) {
                // This contact doesn't exist in the storage, so it's a new contact
                newHashedContacts.add(currentHash)
                logger.info("New contact detected: ${currentContactsMap[rawContactId]}")
            } else {
                val diffs = compareHashes(storedHash, currentHash)
                if (diffs.containsValue(true)) {
                    println("Changes for $rawContactId: $diffs")
                    // The contact has changed, so add it to the list for updating
                    changedHashedContacts.add(currentHash)
                    logger.info("Updated contact detected: ${currentContactsMap[rawContactId]}, Changes: $diffs")
                }

                // Runs only on the getAllChangedContacts path. A photoChanged flag also makes
                // containsValue(true) hold, so such a contact is always in changedHashedContacts
                // as well.
                if(deleteHighResOnPhotoChange && diffs.getOrDefault("photoChanged", false)) {
                    deleteHighResPhoto(rawContactId.toString())
                    deleteServerPhotoHash(contactContainer, rawContactId)
                }
            }
        }

        // 4. Mark as deleted any contacts in the chage log that are no longer in the current contacts list
        val markedDeleted = mContactHashTable.markDeletedContactsNotIn(
            currentHashedContacts.map { it.value.rawContactId },
            contactContainer.accountName,
            contactContainer.accountType,
            System.currentTimeMillis(),
        )

        // 5. Update the hashed contact table with both new and updated contacts
        val updatedContacts = newHashedContacts + changedHashedContacts

        // Only new and changed hashes are written. Deletions were already flagged by
        // markDeletedContactsNotIn, and dbList counts the rows the table reports as written.
        val dbList = mContactHashTable.insertOrUpdateContacts(updatedContacts)
        logger.info("ChangeLog updated: ${newHashedContacts.size} added, ${changedHashedContacts.size} updated, $markedDeleted marked as deleted")
        logger.info("Actual total nbr of updated/added rows: ${dbList.size}")
    }

    /**
     * Yields ten flags, one per hash field. For example, if only the phone hash differs,
     * phoneChanged is true and the rest false, so the contact counts as changed without triggering
     * photo deletion.
     */
    private fun compareHashes(oldContact: HashedContact, newContact: HashedContact): Map<String, Boolean> {
        return mapOf(
            "contactChanged" to (oldContact.contactHash != newContact.contactHash),
            "nameChanged" to (oldContact.contactNameHash != newContact.contactNameHash),
            "phoneChanged" to (oldContact.phoneNumberHash != newContact.phoneNumberHash),
            "emailChanged" to (oldContact.emailAddressHash != newContact.emailAddressHash),
            "noteChanged" to (oldContact.noteHash != newContact.noteHash),
            "addressChanged" to (oldContact.postalAddressHash != newContact.postalAddressHash),
            "organizationChanged" to (oldContact.organizationHash != newContact.organizationHash),
            "birthdayChanged" to (oldContact.birthdayHash != newContact.birthdayHash),
            "photoChanged" to (oldContact.photoHash != newContact.photoHash),
            "websiteChanged" to (oldContact.websiteHash != newContact.websiteHash)
        )
    }

    /**
     * The steps run in order: capture the latest device state, purge deleted entries and stamp the
     * rest as synced, clean the provider, then drop temporary photos. Any exception returns false
     * and skips the later steps. Steps already done stay applied.
     */
    override fun persistSync(
        contactContainer: ContactContainer
    ): Boolean {

        try {
            updateChangeLog(contactContainer)
            saveChangeLogSynced(contactContainer)
            saveSyncContactProvider(contactContainer)
            mPhotoStorage.deleteAllTemporaryPhotos()
            logger.info("Successfully updated change log")
        } catch (e: Exception) {
            logger.error("Error updating change log, ${e.message}")
            return false
        }


        return true
    }

    /**
     * Runs only when acting as sync adapter. In one batch it clears DIRTY on the account's live
     * raw contacts and deletes those flagged DELETED=1. Both operations are sent on sync-adapter
     * URIs, which the contacts provider honours by removing deleted rows outright.
     */
    private fun saveSyncContactProvider(contactContainer: ContactContainer) {
        // Update contact deletion in contact provider
        if(contactContainer.isSyncAdapter) {
            val batch = buildBatch {
                // Reset dirty flag
                val rawContactUri = ContactsContract.RawContacts.CONTENT_URI.addCallerIsSyncAdapter(true)
                val rawContactValues = ContentValues().apply {
                    put(ContactsContract.RawContacts.DIRTY, 0)
                }
                update(
                    rawContactUri,
                    rawContactValues,
                    "${ContactsContract.RawContacts.ACCOUNT_NAME}=? AND ${ContactsContract.RawContacts.ACCOUNT_TYPE}=? AND ${ContactsContract.RawContacts.DELETED}=0",
                    arrayOf(contactContainer.accountName, contactContainer.accountType)
                )

                // Delete actual contacts marked as deleted
                delete(
                    ContactsContract.RawContacts.CONTENT_URI.addCallerIsSyncAdapter(true),
                    "${ContactsContract.RawContacts.ACCOUNT_NAME}=? AND ${ContactsContract.RawContacts.ACCOUNT_TYPE}=? AND ${ContactsContract.RawContacts.DELETED}=1",
                    arrayOf(contactContainer.accountName, contactContainer.accountType)
                )
            }

            if (batch.isNotEmpty()) {
                try {
                    logger.info("Applying batch for commit...")
                    mContactProvider.applyBatch(ContactsContract.AUTHORITY, batch)
                } catch (e: Exception) {
                    logger.error("Error performing batch update for commit()", e)
                    // Wrapping the error rethrows out of persistSync's try, so it ends up
                    // returning false and the temporary photos are kept.
                    throw SyncException.ContentProviderError(
                        mapOf(
                            "operation" to "updateChangeLog",
                            "accountName" to contactContainer.accountName,
                            "accountType" to contactContainer.accountType,
                            "opsize" to batch.size.toString()
                        ),
                        e
                    )
                }
            }
        }
    }

    /**
     * Entries marked deleted are removed before markAllSynced runs, so the timestamp is written
     * only to entries that remain. The same nowMillis is used for every row.
     */
    fun saveChangeLogSynced(contactContainer: ContactContainer) {
        logger.info("### Saving sync for account: ${contactContainer.accountName} of type ${contactContainer.accountType} ###")
        // 1. Delete all contacts marked for deletion from the change log
        // 2. Mark all remaining contacts as synced
        val deleted = mContactHashTable.deleteContactsMarkedForDeletion(
            contactContainer.accountName,
            contactContainer.accountType,
        )

        logger.info("Deleted $deleted contacts marked for deletion from changelog")

        val nowMillis = System.currentTimeMillis()
        val nbrRowsUpdated = mContactHashTable.markAllSynced(
            contactContainer.accountName,
            contactContainer.accountType,
            nowMillis
        )

        logger.info("Marked $nbrRowsUpdated contacts as synced in changelog with timestamp $nowMillis")
    }

    // Removes the stored server photo hash for the raw contact.
    private fun deleteServerPhotoHash(contactContainer: ContactContainer, rawContactId: Long) {
        mServerPhotoMetadataRepository.delete(
            rawContactId,
            contactContainer.accountName,
            contactContainer.accountType
        )
    }

    /**
     * The photo store is keyed by the raw contact id as a string, the same key saveHighResPhoto
     * writes under.
     */
    private fun deleteHighResPhoto(rawContactId: String) {
        mPhotoStorage.deletePhoto(rawContactId)
    }
}
