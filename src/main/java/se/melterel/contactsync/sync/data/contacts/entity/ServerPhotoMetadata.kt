/*
 * Ties one raw contact within an account to a nullable server photo hash.
 */
package se.melterel.contactsync.sync.data.contacts.entity

data class ServerPhotoMetadata(
        val rawContactId: Long,
        val accountName: String,
        val accountType: String,
        val serverPhotoHash: String?
)
