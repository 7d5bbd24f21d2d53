/*
 * Converts a contact's free-text note between the sync DTO and Android contacts-provider Note data
 * rows. An empty note becomes a Delete for the Note mime type, and any other note becomes an
 * Insert with one row. populate copies the NOTE column back into the DTO.
 */
package se.melterel.contactsync.sync.data.contacts.contactproviderconverter

import android.content.ContentValues
import android.provider.ContactsContract
import androidx.core.content.contentValuesOf

import se.melterel.contactsync.sync.data.contacts.entity.ContactDTO

class NoteConverter() : DataTypeConverter {

    override fun convertToDataOperation(incomingContact: ContactDTO): ContactDataOperation =
        convert(incomingContact)

    private fun convert(incomingContact: ContactDTO): ContactDataOperation {
        val mimeType: String = ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE
        // An empty string is treated as no note, and it removes the contact's existing Note data.
        if (incomingContact.note.isEmpty()) {
            return ContactDataOperation.Delete(mimeType = mimeType)
        }

        val valuesList = buildList {
            // Because of the check above, ifEmpty never yields null here, so exactly one row is
            // added.
            incomingContact.note.ifEmpty { null }?.let { note ->
                add(
                    contentValuesOf(
                        ContactsContract.Data.MIMETYPE to mimeType,
                        ContactsContract.CommonDataKinds.Note.NOTE to note,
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
        // A missing NOTE column becomes "", which a later convert call would turn into a Delete.
        contactDTO.note =
            dataRow.getAsString(ContactsContract.CommonDataKinds.Note.NOTE) ?: ""
    }
}
