/*
 * Maps image formats between three naming schemes (MIME types, file extensions and SyncML type
 * tokens) and sniffs a format from leading bytes. Each mapping is a `when` over the constants
 * below, and most fall back to JPEG for unknown input.
 */
package se.melterel.contactsync.sync.data.contacts.util

import java.util.Collections
import java.util.Locale

object ImageUtilities {
    const val MIME_TYPE_JPEG: String = "image/jpeg"
    const val MIME_TYPE_BMP: String = "image/bmp"
    const val MIME_TYPE_GIF: String = "image/gif"
    const val MIME_TYPE_PNG: String = "image/png"
    const val MIME_TYPE_WEBP: String = "image/webp"

    const val FILE_EXTENSION_JPEG: String = ".jpg"
    const val FILE_EXTENSION_BMP: String = ".bmp"
    const val FILE_EXTENSION_GIF: String = ".gif"
    const val FILE_EXTENSION_PNG: String = ".png"
    const val FILE_EXTENSION_WEBP: String = ".webp"

    const val SYNCML_TYPE_JPEG: String = "JPEG"
    const val SYNCML_TYPE_PNG: String = "PNG"
    const val SYNCML_TYPE_BMP: String = "BMP"
    const val SYNCML_TYPE_GIF: String = "GIF"

    @JvmStatic
    fun getStandardMimeTypeFromSyncMLTypeParameter(syncMLTypeParameter: String?): String? {
        return when (syncMLTypeParameter?.uppercase(Locale.ROOT)) {
            SYNCML_TYPE_BMP -> MIME_TYPE_BMP
            SYNCML_TYPE_GIF -> MIME_TYPE_GIF
            SYNCML_TYPE_PNG -> MIME_TYPE_PNG
            SYNCML_TYPE_JPEG -> MIME_TYPE_JPEG
            else -> null
        }
    }

    @JvmStatic
    fun getSyncMLTypeParameterFromStandardMimeType(mimeType: String?): String {
        return when (mimeType) {
            MIME_TYPE_BMP -> SYNCML_TYPE_BMP
            MIME_TYPE_GIF -> SYNCML_TYPE_GIF
            MIME_TYPE_PNG -> SYNCML_TYPE_PNG
            else -> SYNCML_TYPE_JPEG
        }
    }

    /**
     * WEBP is left out, so `isMimeTypeSupported` rejects image/webp even though the extension
     * mappings and `detectMimeType` know it.
     */
    private val SUPPORTED_MIMETYPES: Set<String> = Collections.unmodifiableSet(
        HashSet(listOf(MIME_TYPE_JPEG, MIME_TYPE_BMP, MIME_TYPE_GIF, MIME_TYPE_PNG))
    )

    /**
     * The match is exact and case-sensitive, so "IMAGE/PNG" is rejected; null also returns false.
     */
    fun isMimeTypeSupported(mimeType: String?): Boolean {
        return SUPPORTED_MIMETYPES.contains(mimeType)
    }

    /**
     * Input is lower-cased before matching, so "IMAGE/GIF" gives ".gif". Unknown or null types
     * give ".jpg".
     */
    fun getFileExtension(mimeType: String?): String {
        return when (mimeType?.lowercase()) {
            MIME_TYPE_BMP -> FILE_EXTENSION_BMP
            MIME_TYPE_GIF -> FILE_EXTENSION_GIF
            MIME_TYPE_PNG -> FILE_EXTENSION_PNG
            MIME_TYPE_WEBP -> FILE_EXTENSION_WEBP
            else -> FILE_EXTENSION_JPEG
        }
    }

    /**
     * Expects the leading dot: ".PNG" maps to image/png, but "png" falls through to image/jpeg.
     */
    fun getMimeTypeFromFileExtension(fileExtension: String?): String {
        return when (fileExtension?.lowercase()) {
            FILE_EXTENSION_BMP -> MIME_TYPE_BMP
            FILE_EXTENSION_GIF -> MIME_TYPE_GIF
            FILE_EXTENSION_PNG -> MIME_TYPE_PNG
            FILE_EXTENSION_WEBP -> MIME_TYPE_WEBP
            else -> MIME_TYPE_JPEG
        }
    }

    fun detectMimeType(bytes: ByteArray?): String {
        // The length check of 12 covers the highest index read, 11, in the WEBP test. Null or
        // shorter arrays skip every test and report JPEG.
        if (bytes != null && bytes.size >= 12) {
            // PNG: 89 50 4E 47
            if (bytes[0] == 0x89.toByte() && bytes[1] == 0x50.toByte() && 
                bytes[2] == 0x4E.toByte() && bytes[3] == 0x47.toByte()) {
                return MIME_TYPE_PNG
            }
            // JPEG: FF D8 FF
            if (bytes[0] == 0xFF.toByte() && bytes[1] == 0xD8.toByte() && 
                bytes[2] == 0xFF.toByte()) {
                return MIME_TYPE_JPEG
            }
            // GIF: 47 49 46 38
            if (bytes[0] == 0x47.toByte() && bytes[1] == 0x49.toByte() && 
                bytes[2] == 0x46.toByte() && bytes[3] == 0x38.toByte()) {
                return MIME_TYPE_GIF
            }
            // WEBP: RIFF...WEBP
            if (bytes[0] == 0x52.toByte() && bytes[1] == 0x49.toByte() && 
                bytes[2] == 0x46.toByte() && bytes[3] == 0x46.toByte() && 
                bytes[8] == 0x57.toByte() && bytes[9] == 0x45.toByte() && 
                bytes[10] == 0x42.toByte() && bytes[11] == 0x50.toByte()) {
                return MIME_TYPE_WEBP
            }
        }
        // Default to JPEG
        return MIME_TYPE_JPEG
    }
}
