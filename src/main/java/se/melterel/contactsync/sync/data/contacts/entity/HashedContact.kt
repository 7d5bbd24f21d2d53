/*
 * Records one raw contact's state as hash strings, one for the whole contact and one per field
 * group, tagged with its account name and type; lastModified defaults to construction time,
 * lastSynced to zero, deleted to false.
 */
package se.melterel.contactsync.sync.data.contacts.entity

data class HashedContact(
        val rawContactId: Long,
        val accountName: String,
        val accountType: String,
        val lastModified: Long = System.currentTimeMillis(),
        val lastSynced: Long = 0L,
        val deleted: Boolean = false,
        val contactHash: String,
        val contactNameHash: String,
        val phoneNumberHash: String,
        val emailAddressHash: String,
        val postalAddressHash: String,
        val birthdayHash: String,
        val noteHash: String,
        val organizationHash: String,
        val photoHash: String,
        val websiteHash: String
) {
    companion object {
        const val TABLE_NAME = "contact_changelog"
    }
}
