/*
 * Maps a contact's birthday between a ContactDTO and Android provider event rows: no birthday
 * yields a Delete of the birthday event, otherwise an Insert of one event row; populate sets the
 * DTO's birthday only from birthday-type event rows.
 */
package se.melterel.contactsync.sync.data.contacts.contactproviderconverter

import android.content.ContentValues
import android.provider.ContactsContract
import android.util.Log
import se.melterel.contactsync.sync.data.contacts.entity.ContactDTO
import se.melterel.contactsync.sync.data.contacts.util.SimpleDateParserUtil

class BirthdayConverter: DataTypeConverter {

    override fun convertToDataOperation(incomingContact: ContactDTO): ContactDataOperation {
        return convert(incomingContact)
    }

    private fun convert(contactDTO: ContactDTO): ContactDataOperation {
        // The literal mime string and "3" equal Event.CONTENT_ITEM_TYPE and TYPE_BIRTHDAY, the
        // same kind of row that the insert below writes.
        if (contactDTO.birthday == null){
            return ContactDataOperation.Delete(
                mimeType = ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE,
                selection = "mimetype = ? AND data2 = ?",
                selectionArgs = listOf("vnd.android.cursor.item/contact_event", "3")
            )
        }

        val localDate = contactDTO.birthday
        val iso8601 = localDate?.let { SimpleDateParserUtil.localDateToISO8601String(it) }
        // An empty formatted date counts as no date, so the Insert then carries an empty list
        // instead of a row with a blank START_DATE.
        val startDate = iso8601?.takeIf { it.isNotEmpty() }
        val eventType = ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY

        val values = if (startDate != null) {
            val cv = ContentValues().apply {
                put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE)
                put(ContactsContract.CommonDataKinds.Event.START_DATE, startDate)
                put(ContactsContract.CommonDataKinds.Event.TYPE, eventType)
            }
            listOf(cv)
        } else emptyList()

        return ContactDataOperation.Insert(
            mimeType = ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE,
            contentValuesList = values
        )
    }
    override fun populate(contactDTO: ContactDTO, rawContactId: String, dataRow: ContentValues) {
        try {
            // Missing columns fall back to values that fail the checks below, so the row is
            // skipped instead of throwing.
            val dataType = dataRow.getAsString(ContactsContract.Data.MIMETYPE) ?: ""
            val eventType = dataRow.getAsInteger(ContactsContract.CommonDataKinds.Event.TYPE) ?: -1
            val eventStartDate = dataRow.getAsString(ContactsContract.CommonDataKinds.Event.START_DATE) ?: ""



            if (dataType == ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE) {
                // Other event kinds are ignored; with several birthday rows the last one read
                // wins.
                if (eventType == ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY) {
                    contactDTO.birthday = SimpleDateParserUtil.parseToLocalDate(eventStartDate)
                }
            }
        } catch (e: Exception) {
            Log.w("BirthdayConverter", "Error populating birthday", e)
        }
    }
}
