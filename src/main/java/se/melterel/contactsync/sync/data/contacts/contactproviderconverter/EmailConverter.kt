/*
 * Translates email addresses between ContactDTO and Android Email data rows, in both directions.
 * The two outgoing entry points differ only in whether display names already stored on the
 * RawContact are first gathered, keyed by address, as fallbacks. Both hand off to convert, which
 * yields one insert row per incoming address, or a delete of the Email type when there are none.
 * populate works the other way, turning a single stored row into a flagged ContactEmailAddressDTO
 * that it adds to the contact.
 */
package se.melterel.contactsync.sync.data.contacts.contactproviderconverter

import android.content.ContentValues
import android.provider.ContactsContract
import se.melterel.contactsync.sync.data.contacts.entity.ContactDTO
import se.melterel.contactsync.sync.data.contacts.entity.RawContact
import se.melterel.contactsync.sync.data.contacts.entity.contactdto.ContactEmailAddressDTO
import se.melterel.contactsync.sync.data.contacts.entity.contactdto.ContactPropertyFlag

class EmailConverter : DataTypeConverter {

    /**
     * Flags are checked in the order the address lists them; the first flag found here picks the
     * Android type, otherwise TYPE_OTHER is used.
     */
    private val mParameterMap = mapOf(
        ContactPropertyFlag.WORK to ContactsContract.CommonDataKinds.Email.TYPE_WORK,
        ContactPropertyFlag.HOME to ContactsContract.CommonDataKinds.Email.TYPE_HOME,
        ContactPropertyFlag.CELL to ContactsContract.CommonDataKinds.Email.TYPE_MOBILE
    )

    override fun convertToDataOperationWithExistingContact(
        incomingContact: ContactDTO,
        existingContact: RawContact
    ): ContactDataOperation {
        // Insertion-ordered map from stored address to display name; a later row with the same
        // address overwrites an earlier one.
        val displayNamesByAddress = linkedMapOf<String, String>()
        existingContact.data.forEach { contentValues ->
            if (contentValues.containsKey(ContactsContract.Data.DATA1)) {
                val address = contentValues.getOrDefault(ContactsContract.Data.DATA1, "")
                val displayName = contentValues.getOrDefault(ContactsContract.CommonDataKinds.Email.DISPLAY_NAME, "")
                // Rows lacking either an address or a display name add nothing, so only non-empty
                // names become fallbacks.
                if (address.isNotEmpty() && displayName.isNotEmpty()) {
                    displayNamesByAddress[address] = displayName
                }
            }
        }
        return convert(incomingContact, displayNamesByAddress)
    }

    override fun convertToDataOperation(incomingContact: ContactDTO): ContactDataOperation {
        return convert(incomingContact, emptyMap())
    }

    private fun convert(
        incomingContact: ContactDTO,
        displayNamesByAddress: Map<String, String>
    ): ContactDataOperation {
        val emailAddresses = incomingContact.emailAddresses
        // A null or empty list means the contact has no emails, so the whole Email type is marked
        // for deletion instead of inserting rows.
        if (emailAddresses.isNullOrEmpty()) {
            return ContactDataOperation.Delete(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
        }

        val dataRows = emailAddresses.map { contactEmail ->
            val isPreferred = contactEmail.flags.contains(ContactPropertyFlag.PREF)
            ContentValues().apply {
                put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                put(ContactsContract.Data.DATA1, contactEmail.emailAddress)
                put(
                    ContactsContract.CommonDataKinds.Email.TYPE,
                    determineAndroidType(
                        contactEmail.flags,
                        mParameterMap,
                        ContactsContract.CommonDataKinds.Email.TYPE_OTHER
                    )
                )
                // PREF sets both primary flags; without it, both are written explicitly as 0.
                put(ContactsContract.Data.IS_PRIMARY, if (isPreferred) 1 else 0)
                put(ContactsContract.Data.IS_SUPER_PRIMARY, if (isPreferred) 1 else 0)
                val fallbackDisplayName = displayNamesByAddress[contactEmail.emailAddress]
                // The incoming name wins, and the stored one only fills an empty name. For
                // example, incoming "" with stored "Ann" writes "Ann"; with neither, the
                // display-name column is left unset.
                if (contactEmail.displayName.isNotEmpty() || fallbackDisplayName != null) {
                    val displayName = contactEmail.displayName.ifEmpty { fallbackDisplayName }.orEmpty()
                    put(ContactsContract.Data.DATA4, displayName)
                }
            }
        }

        return ContactDataOperation.Insert(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, dataRows)
    }

    override fun populate(contactDTO: ContactDTO, rawContactId: String, dataRow: ContentValues) {
        val emailAddress = ContactEmailAddressDTO()
        emailAddress.emailAddress =
            dataRow.getOrDefault(ContactsContract.CommonDataKinds.Email.DATA, "")
        // An IS_PRIMARY of 1 maps to PREF; 0, a missing value or any other value does not.
        if (dataRow.getIntAsBoolean(ContactsContract.CommonDataKinds.Email.IS_PRIMARY, false)) {
            emailAddress.addFlag(ContactPropertyFlag.PREF)
        }

        // Missing or unrecognised types, including TYPE_OTHER and custom ones, become OTHER, while
        // a mobile address comes back as CELL and converts back to TYPE_MOBILE.
        when (dataRow.getAsInteger(ContactsContract.CommonDataKinds.Email.TYPE)) {
            ContactsContract.CommonDataKinds.Email.TYPE_HOME -> emailAddress.addFlag(
                ContactPropertyFlag.HOME
            )
            ContactsContract.CommonDataKinds.Email.TYPE_WORK -> emailAddress.addFlag(
                ContactPropertyFlag.WORK
            )
            ContactsContract.CommonDataKinds.Email.TYPE_MOBILE -> emailAddress.addFlag(
                ContactPropertyFlag.CELL
            )
            else -> emailAddress.addFlag(ContactPropertyFlag.OTHER)
        }

        contactDTO.addEmail(emailAddress)
    }
}
