/*
 * Holds a contact's organization name and department as plain text.
 */
package se.melterel.contactsync.sync.data.contacts.entity.contactdto

data class ContactOrganizationDTO(
    var organization: String = "",
    var department: String = ""
)
