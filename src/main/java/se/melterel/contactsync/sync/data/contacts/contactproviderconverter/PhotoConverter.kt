/*
 * Converts a contact's photo between the Android contacts provider and the sync DTO, in both
 * directions. Outgoing changes compare the incoming photo hash with the server hash stored per raw
 * contact. They then produce a Delete, a Nothing or a one-row Insert of the photo bytes. Reading
 * fills the DTO from a cached file, then the provider's high-resolution stream, then the row's
 * thumbnail blob, and saves the chosen bytes through PhotoRepository. populateForCompare only
 * hashes the row's blob.
 */
package se.melterel.contactsync.sync.data.contacts.contactproviderconverter

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.provider.ContactsContract
import java.io.IOException
import se.melterel.contactsync.log.LogFacade
import se.melterel.contactsync.sync.data.contacts.changelog.ServerPhotoMetadataRepository
import se.melterel.contactsync.sync.data.contacts.data.ContactProvider
import se.melterel.contactsync.sync.data.contacts.data.PhotoRepository
import se.melterel.contactsync.sync.data.contacts.entity.ContactDTO
import se.melterel.contactsync.sync.data.contacts.entity.RawContact
import se.melterel.contactsync.sync.data.contacts.entity.contactdto.ContactPhotoDTO
import se.melterel.contactsync.sync.data.contacts.util.ImageUtilities

class PhotoConverter(
    private val photoRepository: PhotoRepository,
    private val contactProvider: ContactProvider,
    private val context: Context,
    private val serverPhotoMetadataRepository: ServerPhotoMetadataRepository,
) : DataTypeConverter, LogFacade {

    /**
     * The stored hash is looked up by raw contact id, account name and account type. A missing
     * record gives a null hash, so an incoming photo with a non-null hash counts as changed.
     */
    override fun convertToDataOperationWithExistingContact(
        incomingContact: ContactDTO,
        existingContact: RawContact,
    ): ContactDataOperation {
        val metadata = serverPhotoMetadataRepository.get(
            existingContact.rawContactId,
            existingContact.accountName,
            existingContact.accountType,
        )
        return convert(incomingContact, metadata?.serverPhotoHash)
    }

    /**
     * A new contact has no stored hash, so any incoming photo with a non-null hash goes on to be
     * inserted.
     */
    override fun convertToDataOperation(incomingContact: ContactDTO): ContactDataOperation = convert(incomingContact, null)

    private fun convert(
        incomingContact: ContactDTO,
        existingPhotoHash: String?,
    ): ContactDataOperation {
        val incomingPhotoDTO = incomingContact.contactPhoto
        // A null photo means the server has none, so any existing photo row is removed.
        if (incomingPhotoDTO == null) {
            logger.info("No incoming photo data to convert. Deleting existing photo.")
            return ContactDataOperation.Delete(ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
        }

        // When the hashes are equal, reading the bytes is skipped. For example, incoming "abc"
        // against stored "abc" gives Nothing, while stored null or "abd" continues.
        if (incomingPhotoDTO.hashValue == existingPhotoHash) {
            logger.info("No changes in incoming photo data (hashes match).")
            return ContactDataOperation.Nothing(ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
        }

        logger.info("Changes in incoming photo data (hashes do not match), incoming hash: ${incomingPhotoDTO.hashValue}, existing hash: $existingPhotoHash")

        // Bytes held in memory take precedence. The file URI is opened only when photoData is
        // null. A read exception or a null stream yields null instead of throwing.
        val photoBytesToInsert = incomingPhotoDTO.photoData ?: run {
            incomingPhotoDTO.localFileUri?.let { uri ->
                try {
                    context.contentResolver.openInputStream(uri)
                        ?.use { it.readBytes() }
                } catch (e: Exception) {
                    logger.error("Failed to read photo from URI: $uri", e)
                    null
                }
            }
        }

        // A failed read and a zero-length blob both end in Delete, so an unreadable photo clears
        // the contact's photo instead of inserting an empty row.
        if (photoBytesToInsert == null || photoBytesToInsert.isEmpty()) {
            logger.warn("Photo body was null or empty after reading from URI. Deleting existing photo.")
            return ContactDataOperation.Delete(ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
        }

        val contentValuesData = ContentValues().apply {
            put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
            put(ContactsContract.CommonDataKinds.Photo.PHOTO, photoBytesToInsert)
        }
        return ContactDataOperation.Insert(ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE, listOf(contentValuesData))
    }

    /**
     * Only the hash is set, with no mime type or URI. A missing or empty blob leaves contactPhoto
     * as it was.
     */
    override fun populateForCompare(contactDTO: ContactDTO, rawContactId: String, dataRow: ContentValues) {
        dataRow.getAsByteArray(ContactsContract.CommonDataKinds.Photo.PHOTO)?.let { data ->
            if (data.isNotEmpty()) {
                val hash = photoRepository.hashBytes(data)
                contactDTO.contactPhoto = ContactPhotoDTO(hash, null, null)
            }
        }
    }

    override fun populate(contactDTO: ContactDTO, rawContactId: String, dataRow: ContentValues) {
        readAndSavePhoto(contactDTO, rawContactId, dataRow)
    }

    /**
     * The first usable source wins: the cached full-size file, then the provider's high-resolution
     * stream, then the thumbnail in the row's PHOTO column. The DTO's photo is set to null only
     * when none of them gives bytes.
     */
    private fun readAndSavePhoto(contactDTO: ContactDTO, rawContactId: String, dataRow: ContentValues) {
        // 1. Check if a full-size version is already cached.
        photoRepository.getPhoto(rawContactId)?.let { existingFile ->
            logger.info("Found pre-existing full-size photo in local cache for $rawContactId")
            try {
                val data = existingFile.readBytes()
                val hash = photoRepository.hashBytes(data)
                // The mime type is taken from the file extension, not from the contents, and the
                // hash is computed from the bytes just read. Any exception here is logged, and the
                // provider is tried next.
                val mime = ImageUtilities.getMimeTypeFromFileExtension(".${existingFile.extension}")
                val uri = Uri.fromFile(existingFile)
                contactDTO.contactPhoto = ContactPhotoDTO(hash, mime, uri)
                return // Early exit, we are done.
            } catch (e: Exception) {
                logger.error("Failed to read cached photo file for $rawContactId", e)
                // Fall through to try reading from the provider if file read fails
            }
        }

        // 2. If no cached file, try to fetch the high-resolution photo from the ContactsContract provider.
        // This is wrapped in a broad try-catch because it could fail for many reasons (IO, OutOfMemory).
        val photoData = try {
            contactProvider.readHighResPhoto(dataRow)?.use { inputStream ->
                logger.info("Found full-size photo stream in contact provider for $rawContactId")
                inputStream.readBytes()
            }
        } catch (e: IOException) {
            logger.error("I/O error reading high-res photo for $rawContactId", e)
            null
        } catch (e: OutOfMemoryError) {
            logger.error("OutOfMemoryError reading high-res photo for $rawContactId. The photo is too large.", e)
            null
        } catch (e: Exception) {
            logger.error("Unexpected error reading high-res photo for $rawContactId", e)
            null
        }

        // 3. If high-res fails, fall back to the small thumbnail blob (data15).
        val finalPhotoData = photoData ?: run {
            // The thumbnail is used only when the high-resolution result is null. An empty
            // high-resolution array is not null, so it is kept and then rejected by the emptiness
            // check below.
            val thumbnailData = dataRow.getAsByteArray(ContactsContract.CommonDataKinds.Photo.PHOTO)
            if (thumbnailData != null) {
                logger.info("Using thumbnail photo for $rawContactId")
            }
            thumbnailData
        }

        // 4. Save the final photo data if we have any.
        if (finalPhotoData != null && finalPhotoData.isNotEmpty()) {
            logger.info("Saving photo for $rawContactId")
            // The mime type is detected from the bytes themselves. The hash, type and URI put on
            // the DTO are the ones savePhoto returns for the saved copy.
            val mimeType = ImageUtilities.detectMimeType(finalPhotoData)
            val savedPhoto = photoRepository.savePhoto(rawContactId, finalPhotoData, mimeType)
            contactDTO.contactPhoto = ContactPhotoDTO(savedPhoto.hash, savedPhoto.mimeType, savedPhoto.uri)
        } else {
            // 5. If we have no data, clear the photo on the DTO.
            contactDTO.contactPhoto = null
        }
    }

    /**
     * Inline bytes win over the file URI. If both are null, the result is null.
     */
    fun getPhotoDataFromContactPhotoDTO(contactPhotoDTO: ContactPhotoDTO): ByteArray? = when {
        contactPhotoDTO.photoData != null -> contactPhotoDTO.photoData
        else -> contactPhotoDTO.localFileUri?.let { getPhotoDataFromFileUri(it) }
    }

    /**
     * Any exception while opening or reading the URI is swallowed and returns null, and so does a
     * null stream.
     */
    fun getPhotoDataFromFileUri(fileUri: Uri): ByteArray? = try {
        context.contentResolver.openInputStream(fileUri)?.use { inputStream ->
            inputStream.readBytes()
        }
    } catch (_: Exception) {
        null
    }
}
