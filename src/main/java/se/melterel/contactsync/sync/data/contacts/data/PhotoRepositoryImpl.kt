/*
 * Stores contact photo bytes as files in a contact_photos folder under the app's files directory,
 * each named by its photo ID plus an extension derived from the MIME type. Reading and deleting
 * probe a fixed extension list rather than recording the saved name, so a file is found only when
 * its extension is in that list. Temporary files are recognised purely by their name prefix.
 */
package se.melterel.contactsync.sync.data.contacts.data

import android.content.Context
import android.net.Uri

import java.io.File
import java.io.FileOutputStream
import java.security.MessageDigest

import se.melterel.contactsync.log.LogFacade
import se.melterel.contactsync.sync.data.contacts.util.ImageUtilities

private const val TEMP_PREFIX = "temp_"

/**
 * Default implementation of [PhotoRepository].
 */
class PhotoRepositoryImpl(private val context: Context) : PhotoRepository, LogFacade {

    /**
     * The folder is created on first access by any method, so the exists() check in
     * deleteAllTemporaryPhotos is false only if mkdirs failed.
     */
    private val photoDir: File by lazy {
        File(
            context.filesDir,
            "contact_photos"
        ).apply { mkdirs() }
    }
    /**
     * Probe order matters because the first existing match wins: with both id.jpg and id.png
     * present, only id.jpg is returned or deleted.
     */
    private val possibleExtensions = listOf(".jpg", ".png", ".gif", ".webp", ".bmp")


    override fun savePhoto(photoId: String, photoBytes: ByteArray, mimeType: String): PhotoRepository.StoredPhoto {
        val extension = ImageUtilities.getFileExtension(mimeType)
        // An existing file with the same name is truncated and overwritten.
        val file = File(photoDir, "$photoId$extension")

        FileOutputStream(file).use { outputStream ->
            outputStream.write(photoBytes)
        }
        
        // The hash is computed from the input array, not read back from disk.
        val hash = hashBytes(photoBytes)

        return PhotoRepository.StoredPhoto(Uri.fromFile(file), hash, mimeType)
    }

    override fun getPhoto(photoId: String): File? {
        possibleExtensions.forEach { extension ->
            val file = File(photoDir, "$photoId$extension")
            if (file.exists()) {
                return file
            }
        }
        return null
    }

override fun deletePhoto(photoId: String): Boolean {
    possibleExtensions.forEach { extension ->
        val file = File(photoDir, "$photoId$extension")
        if (file.exists()) {
            logger.info("Deleting photo file: ${file.name}")
            return file.delete()
        }
    }
    return false
}

override fun deleteAllTemporaryPhotos(): Boolean {
    // Early return if cache directory doesn't exist
    if (!photoDir.exists()) {
        return false
    }

    val files = photoDir.listFiles()

    // Early return if no files exist
    if (files.isNullOrEmpty()) {
        logger.info("No files found in photo cache, no cleanup needed.")
        return false
    }

    // Filter for temporary files
    val temporaryFiles = files.filter { file -> file.name.startsWith(TEMP_PREFIX) }

    // Track deletion statistics
    val deletedCount = temporaryFiles.count { file ->
        val deleted = file.delete()
        if (deleted) {
            logger.info("Deleted temporary photo: ${file.name}")
        } else {
            logger.warn("Failed to delete temporary photo: ${file.name}")
        }
        deleted
    }

    logger.info("Temporary photo cleanup complete. Deleted $deletedCount files.")

    return deletedCount > 0
}

    /**
     * Each byte becomes two lowercase hex digits, so a 32-byte SHA-256 digest yields a
     * 64-character string.
     */
    override fun hashBytes(bytes: ByteArray): String {
        val digest = MessageDigest.getInstance("SHA-256")
        val hashBytes = digest.digest(bytes)
        return hashBytes.joinToString("") { "%02x".format(it) }
    }
}
