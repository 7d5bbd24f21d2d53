/*
 * Holds a contact's name parts and derives a single formatted name from them.
 */
package se.melterel.contactsync.sync.data.contacts.entity.contactdto

data class ContactNameDTO(
    var familyName: String = "",
    var givenName: String = "",
    var middleName: String = "",
    var prefixName: String = "",
    var suffixName: String = "",
) {
    /**
     * Blank parts are skipped, so prefix "Dr" and given "Ann" alone give "Dr Ann".
     */
    val formattedName: String
        get() = listOf(prefixName, givenName, middleName, familyName, suffixName)
            .filter { it.isNotBlank() }
            .joinToString(" ")
}
