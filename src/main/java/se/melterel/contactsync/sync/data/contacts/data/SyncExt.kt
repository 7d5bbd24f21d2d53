/*
 * Small helpers for contact sync URIs and for masking names.
 */
package se.melterel.contactsync.sync.data.contacts.data

import android.net.Uri
import android.provider.ContactsContract

/**
 * Returns null when the last segment is missing or is not a whole number; for example,
 * .../raw_contacts/42 gives 42.
 */
fun Uri.extractIdFromLastSegment(): Long? {
    return this.lastPathSegment?.toLongOrNull()
}

fun Uri.addCallerIsSyncAdapter(isSyncAdapter: Boolean): Uri {
    return if (isSyncAdapter) this.buildUpon()
        .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true")
        .build() else this
}

/**
 * Masks each space-separated word but keeps its first and last letters: "Anna Li" becomes "A**a
 * L*", and empty words from doubled spaces become "*".
 */
fun String.obfuscateName(): String {
    return this.split(" ")
        .joinToString(" ") { name ->
            when {
                name.length <= 1 -> "*"
                name.length == 2 -> "${name.first()}*"
                else -> "${name.first()}${"*".repeat(name.length - 2)}${name.last()}"
            }
        }
}
