/*
 * Mirrors a raw contact row with its account, sync columns and flags; data rows accumulate in a
 * mutable ContentValues list that starts empty.
 */
package se.melterel.contactsync.sync.data.contacts.entity

import android.content.ContentValues

data class RawContact(
        val rawContactId: Long,
        val contactId: Long,
        val accountName: String,
        val accountType: String,
        val dirty: Boolean,
        val version: Long,
        val sourceId: String,
        val sync1: String,
        val sync2: String,
        val sync3: String,
        val sync4: String,
        val deleted: Boolean,
        val starred: Boolean,
        val data: MutableList<ContentValues> = mutableListOf()
) {
    companion object {
        /**
         * Builds a tombstone that keeps only the id, account and dirty flag; it sets deleted,
         * zeroes contactId and version and empties the strings.
         */
        fun deleted(rawContactId: Long, accountName: String, accountType: String, dirty: Boolean) =
                RawContact(rawContactId, 0, accountName, accountType,
                        dirty, 0, "", "", "", "",
                        "", true, false)
    }
}
