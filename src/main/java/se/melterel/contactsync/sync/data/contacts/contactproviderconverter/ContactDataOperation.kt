/*
 * Describes the one change a converter wants for its mime type: insert rows, delete rows matching
 * an optional selection, or leave the data untouched.
 */
package se.melterel.contactsync.sync.data.contacts.contactproviderconverter

import android.content.ContentValues

sealed class ContactDataOperation {
    data class Insert(
        val mimeType: String,
        val contentValuesList: List<ContentValues>
    ) : ContactDataOperation()

    data class Delete(
        val mimeType: String,
        val selection: String? = null,
        val selectionArgs: List<String>? = null
    ) : ContactDataOperation()

    data class Nothing(
        val mimeType: String,
    ) : ContactDataOperation()
}
