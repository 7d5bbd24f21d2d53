/*
 * Converts vCard PHOTO rows to photo DTOs and back. getContactPhoto accepts only base64-encoded
 * rows with a non-blank value. It decodes the bytes, takes the mime type from the row's parameters
 * or detects it from the bytes, and stores the image through the photo repository under a random
 * temp-prefixed name. getXVCardRow goes the other way: it uses in-memory photo bytes first and
 * otherwise reads the image from its local URI, then builds a PHOTO row with a TYPE parameter and
 * a base64 value. Two backup helpers carry a photo hash instead of image data, and decode, save or
 * read failures are logged and returned as null.
 */
package se.melterel.contactsync.sync.data.contacts.xvcardconverter

import android.content.Context
import java.util.UUID
import org.apache.commons.lang3.StringUtils
import se.melterel.contactsync.log.LogFacade
import se.melterel.contactsync.sync.data.contacts.data.PhotoRepository
import se.melterel.contactsync.sync.data.contacts.entity.contactdto.ContactPhotoDTO
import se.melterel.contactsync.sync.data.contacts.util.ImageUtilities
import se.melterel.contactsync.sync.data.contacts.xvcardparser.XVCardRow
import se.melterel.contactsync.sync.data.contacts.xvcardparser.XVCardRowParameter

class XVCardRowContactPhotoConverter(
    private val photoRepository: PhotoRepository,
    private val context: Context
) : LogFacade {

    fun getContactPhoto(xvcardRow: XVCardRow): ContactPhotoDTO? {
        // The check looks only at parameter values, so a base64 value under any parameter type
        // passes; rows with any other encoding return null before decoding.
        if (!xvcardRow.parameters.any{param -> param.isBase64Encoding }) return null
        if (StringUtils.isBlank(xvcardRow.value)) return null

        return try {
            val binaryData = xvcardRow.base64DecodedBinaryValue
            // This return leaves the whole function, so null or empty decoded bytes never reach
            // the repository.
            if (binaryData?.isNotEmpty() != true) return null

            // Use the first parameter that maps to a standard mime type, otherwise detect it from the data
            val mimeType =
                xvcardRow.parameters.asSequence().mapNotNull {
                    // Values are tried in order whatever their parameter type, so the encoding
                    // value also goes through the mapping; byte detection runs only when no value
                    // maps.
                    ImageUtilities.getStandardMimeTypeFromSyncMLTypeParameter(it.value)
                }.firstOrNull() ?: ImageUtilities.detectMimeType(binaryData)

            // A random UUID gives each saved photo its own file prefix.
            val filePrefix = "temp_${UUID.randomUUID()}"
            val savedPhoto = photoRepository.savePhoto(filePrefix, binaryData, mimeType)
            // The DTO takes hash, mime type and URI from what the repository returned, not from
            // the values computed above.
            return ContactPhotoDTO(savedPhoto.hash, savedPhoto.mimeType, savedPhoto.uri)

        } catch (e: Exception) {
            logger.warn("Failed to parse and save photo. Reason: ${e.message}", e)
            null
        }
    }

    fun getXVCardRow(contactPhotoDTO: ContactPhotoDTO?): XVCardRow? {
        if (contactPhotoDTO == null) return null
        // Without a mime type no row is built, even if bytes or a URI are present.
        val mimeType = contactPhotoDTO.mimeType ?: return null

        // In-memory bytes take precedence over the local file URI.
        if (contactPhotoDTO.photoData != null) {
            return getXVcardRowForPhotoData(mimeType, contactPhotoDTO.photoData!!)
        }

        val uri = contactPhotoDTO.localFileUri ?: return null

        return try {
            // If openInputStream returns null the result is null, and use closes the stream even
            // when reading throws.
            context.contentResolver.openInputStream(uri)?.use { inputStream ->
                val photoBytesFromUri = inputStream.readBytes()

                val row = XVCardRow("PHOTO")
                val typeValue = ImageUtilities.getSyncMLTypeParameterFromStandardMimeType(mimeType)
                row.parameters.add(XVCardRowParameter(XVCardRowParameter.PARAMETER_TYPE_TYPE, typeValue))
                row.setBase64EncodedBinaryValue(photoBytesFromUri)
                row
            }
        } catch (e: Exception) {
            logger.error("Failed to read photo from URI $uri for vCard generation.", e)
            null
        }
    }

    /**
     * Builds the same PHOTO row shape as the URI branch of getXVCardRow, but from bytes already in
     * memory.
     */
    private fun getXVcardRowForPhotoData(mimeType: String, photoBytes: ByteArray): XVCardRow {
        val row = XVCardRow(
            "PHOTO"
        )
        val typeValue = ImageUtilities.getSyncMLTypeParameterFromStandardMimeType(mimeType)
        row.parameters.add(
            XVCardRowParameter(
                XVCardRowParameter.PARAMETER_TYPE_TYPE,
                typeValue
            )
        )
        row.setBase64EncodedBinaryValue(photoBytes)
        return row
    }

    fun getBackupContactPhoto(xvCardRow: XVCardRow): ContactPhotoDTO {
        // The row value goes into the DTO's hash field, and mime type and URI stay null.
        return ContactPhotoDTO(xvCardRow.value, null, null)
    }

    fun getBackupPhotoHashXVCardRow(photoHash: String?): XVCardRow {
        return XVCardRow("PHOTOHASH").apply {
            // A null hash becomes an empty string, so the row value is never null.
            value = StringUtils.defaultString(photoHash)
        }
    }
}
