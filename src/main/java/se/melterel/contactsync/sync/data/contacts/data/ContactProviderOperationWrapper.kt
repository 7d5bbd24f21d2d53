/*
 * Pairs a built ContentProviderOperation with the inputs that produced it, so a batch can be
 * inspected or compared without reading the operation back. The equals and hashCode methods are
 * written by hand because an Array property in a data class would otherwise be compared by
 * reference. Two wrappers built from separate but identical selectionArgs arrays therefore compare
 * as equal.
 */
package se.melterel.contactsync.sync.data.contacts.data

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.net.Uri

data class ContactProviderOperationWrapper(
    val uri: Uri,
    val type: ContactProviderOperationType,
    val operation: ContentProviderOperation,
    val values: ContentValues? = null,
    val selection: String? = null,
    val selectionArgs: Array<String>? = null,
    val operationBackRefs: Map<String, Int>? = null
) {
    // Compares selectionArgs by content rather than by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ContactProviderOperationWrapper

        if (uri != other.uri) return false
        if (type != other.type) return false
        if (operation != other.operation) return false
        if (values != other.values) return false
        if (selection != other.selection) return false
        // The nullable contentEquals treats two null arrays as equal and compares non-null arrays
        // element by element; for example, arrayOf("5") equals another arrayOf("5").
        if (!selectionArgs.contentEquals(other.selectionArgs)) return false
        if (operationBackRefs != other.operationBackRefs) return false

        return true
    }

    override fun hashCode(): Int {
        var result = uri.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + operation.hashCode()
        result = 31 * result + (values?.hashCode() ?: 0)
        result = 31 * result + (selection?.hashCode() ?: 0)
        // The content-based hash keeps hashCode consistent with the content-based equals, so equal
        // wrappers work correctly as set members and map keys.
        result = 31 * result + (selectionArgs?.contentHashCode() ?: 0)
        result = 31 * result + (operationBackRefs?.hashCode() ?: 0)
        return result
    }
}
