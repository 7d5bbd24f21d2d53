/*
 * Converts an incoming contact into a data operation for the nickname data kind, and the result is
 * always a no-op, whatever the contact holds.
 */
package se.melterel.contactsync.sync.data.contacts.contactproviderconverter

import android.content.ContentValues
import android.provider.ContactsContract.CommonDataKinds.Nickname
import se.melterel.contactsync.sync.data.contacts.entity.ContactDTO

class NicknameConverter: DataTypeConverter {
    override fun convertToDataOperation(incomingContact: ContactDTO): ContactDataOperation {
        return convert(incomingContact)
    }

    private fun convert(incomingContact: ContactDTO): ContactDataOperation {
        // Only the nickname item MIME type goes into the operation, and no field of
        // incomingContact is read.
        return ContactDataOperation.Nothing(Nickname.CONTENT_ITEM_TYPE)
    }

    override fun populate(
        contactDTO: ContactDTO,
        rawContactId: String,
        dataRow: ContentValues
    ) {
    }
}
