package se.melterel.contactsync.sync.data.contacts.data

import android.net.Uri

import java.io.File

/**
 * Repository interface for managing contact photo storage and retrieval.
 * Handles the storage of actual photo files (not the Data object, but the photo itself).
 */
interface PhotoRepository {

    /**
     * Saves photo bytes to storage with the given photo ID.
     * @param photoId Unique identifier for the photo
     * @param photoBytes Raw photo data as byte array
     * @param mimeType MIME type of the photo (e.g., "image/jpeg")
     * @return StoredPhoto with URI, hash, and MIME type
     */
    fun savePhoto(photoId: String, photoBytes: ByteArray, mimeType: String): StoredPhoto

    /**
     * Retrieves the actual photo file from storage.
     * @param photoId Unique identifier for the photo
     * @return File object containing the photo data, or null if not found
     */
    fun getPhoto(photoId: String): File?

    /**
     * Deletes photo file from storage.
     * @param photoId Unique identifier for the photo
     * @return true if deletion was successful, false otherwise
     */
    fun deletePhoto(photoId: String): Boolean

    /**
     * Removes all temporary photo files from the storage directory.
     *
     * @return true if cleanup was performed, false if no cleanup was needed
     */
    fun deleteAllTemporaryPhotos(): Boolean

    /**
     * Hashes the provided byte array using SHA-256 and returns the hexadecimal string.
     *
     * @param bytes The byte array to hash.
     * @return The SHA-256 hash of the bytes as a hexadecimal string.
     */
    fun hashBytes(bytes: ByteArray): String

    /**
     * Data class representing a stored photo with its URI and hash.
     */
    data class StoredPhoto(val uri: Uri, val hash: String, val mimeType: String)
}
