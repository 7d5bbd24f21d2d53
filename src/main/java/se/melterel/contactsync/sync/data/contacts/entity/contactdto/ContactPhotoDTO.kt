/*
 * Describes a contact photo by its hash, with optional bytes, MIME type and local file location.
 */
package se.melterel.contactsync.sync.data.contacts.entity.contactdto

import android.net.Uri

data class ContactPhotoDTO(
    val hashValue: String?
) {

    constructor(
        hashValue: String?,
        mimeType: String?,
        localFileUri: Uri?
    ): this(hashValue) {
        this.localFileUri = localFileUri
        this.mimeType = mimeType
    }

    /**
     * Body properties, so equality and copy consider only the hash value.
     */
    var photoData: ByteArray? = null
    var localFileUri: Uri? = null
    var mimeType: String? = null
}
