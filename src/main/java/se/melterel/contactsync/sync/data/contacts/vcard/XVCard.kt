/*
 * Legacy x-vcard variant of `VCard` with its own MIME type and version.
 */
package se.melterel.contactsync.sync.data.contacts.vcard

class XVCard : VCard() {
    companion object {
        const val MIME_TYPE_XVCARD: String = "text/x-vcard"

        const val XVCARD_VERSION_2_1: String = "2.1"
    }
}
