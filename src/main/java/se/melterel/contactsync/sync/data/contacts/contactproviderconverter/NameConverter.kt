/*
 * Converts a contact's structured name between the sync DTO and Android contacts-provider data
 * rows, in both directions. convertToDataOperation returns a Delete for the StructuredName mime
 * type when the incoming name is null, and otherwise an Insert holding one ContentValues row built
 * from the name's parts. populate goes the other way: it reads one provider row and sets a new
 * ContactNameDTO on the given DTO.
 */
package se.melterel.contactsync.sync.data.contacts.contactproviderconverter

import android.content.ContentValues
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.StructuredName
import androidx.core.content.contentValuesOf

import se.melterel.contactsync.sync.data.contacts.entity.ContactDTO
import se.melterel.contactsync.sync.data.contacts.entity.contactdto.ContactNameDTO

class NameConverter : DataTypeConverter {

    override fun convertToDataOperation(incomingContact: ContactDTO): ContactDataOperation =
        convert(incomingContact)

    private fun convert(incomingContact: ContactDTO): ContactDataOperation {
        val mimeType: String = ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE
        // A null name removes all StructuredName data for the contact rather than producing an
        // Insert with no rows.
        if (incomingContact.contactName == null) {
            return ContactDataOperation.Delete(mimeType = mimeType)
        }

        val valuesList = buildList {
            // The null check above has already passed, so this let always adds exactly one row and
            // the Insert's list is never empty.
            incomingContact.contactName?.let { contactName ->
                add(
                    contentValuesOf(
                        ContactsContract.Data.MIMETYPE to mimeType,
                        ContactsContract.CommonDataKinds.StructuredName.SUFFIX to contactName.suffixName,
                        ContactsContract.CommonDataKinds.StructuredName.PREFIX to contactName.prefixName,
                        ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME to contactName.middleName,
                        ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME to contactName.givenName,
                        ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME to contactName.familyName,
                        ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME to contactName.formattedName
                    )
                )
            }
        }

        return ContactDataOperation.Insert(
            mimeType = mimeType,
            contentValuesList = valuesList
        )
    }

    override fun populate(contactDTO: ContactDTO, rawContactId: String, dataRow: ContentValues) {
        // Replaces any existing name with a new object. Each missing column becomes an empty
        // string, so after populate contactName is non-null even when the row held no name parts.
        contactDTO.contactName = ContactNameDTO().apply {
            suffixName = dataRow.getAsString(StructuredName.SUFFIX) ?: ""
            prefixName = dataRow.getAsString(StructuredName.PREFIX) ?: ""
            middleName = dataRow.getAsString(StructuredName.MIDDLE_NAME) ?: ""
            givenName = dataRow.getAsString(StructuredName.GIVEN_NAME) ?: ""
            familyName = dataRow.getAsString(StructuredName.FAMILY_NAME) ?: ""
        }
    }
}
