/*
 * Declares storage for server photo metadata: getAll filters by account name and type, get and
 * delete also need a raw contact id, and get may return null.
 */
package se.melterel.contactsync.sync.data.contacts.entity

interface ServerPhotoMetadataDao {
    fun getAll(accountName: String, accountType: String): List<ServerPhotoMetadata>

    fun get(rawContactId: Long, accountName: String, accountType: String): ServerPhotoMetadata?

    fun update(metadata: ServerPhotoMetadata): Int

    fun insert(metadata: ServerPhotoMetadata): Long

    fun delete(rawContactId: Long, accountName: String, accountType: String): Int
}
