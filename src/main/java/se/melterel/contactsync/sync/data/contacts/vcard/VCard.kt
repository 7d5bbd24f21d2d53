/*
 * Base vCard contact type, adding only the MIME type and 3.0 version constants to `ContactDTO`.
 */
package se.melterel.contactsync.sync.data.contacts.vcard

import se.melterel.contactsync.sync.data.contacts.entity.ContactDTO

open class VCard : ContactDTO() {
    companion object {
        const val MIME_TYPE_VCARD: String = "text/vcard"

        const val VCARD_VERSION_3_0: String = "3.0"
        val VCARD_VERSION_3_0_STRING: String = "VERSION:3.0"
    }
}
