/*
 * Records ContentProviderOperation instances in call order, each wrapped together with the URI,
 * operation type, values, selection and back-references used to build it, so that callers can
 * inspect the batch before it is applied. Order matters: a back-reference index points to an
 * earlier entry in this same list. The build step returns the builder's own list, so operations
 * added after build also appear in the list that was returned.
 */
package se.melterel.contactsync.sync.data.contacts.data

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.net.Uri

class BatchBuilder {
    /**
     * The index of an entry in this list equals its index in the batch passed to applyBatch.
     */
    private val operations = mutableListOf<ContactProviderOperationWrapper>()

    fun insert(uri: Uri, values: ContentValues) {
        val op = ContentProviderOperation.newInsert(uri)
            .withValues(values)
            .build()

        operations.add(
            ContactProviderOperationWrapper(
                uri = uri,
                type = ContactProviderOperationType.INSERT,
                operation = op,
                values = values
            )
        )
    }

    /**
     * At apply time, backRefColumn receives the result of the operation at backRefIndex; for an
     * earlier insert this is the new row id. For example, a raw contact inserted at index 0 lets
     * later data rows use backRefIndex 0 for their raw contact id column.
     */
    fun insertWithBackReference(
        uri: Uri,
        values: ContentValues,
        backRefColumn: String,
        backRefIndex: Int
    ) {
        val op = ContentProviderOperation.newInsert(uri)
            .withValues(values)
            .withValueBackReference(backRefColumn, backRefIndex)
            .build()

        operations.add(
            ContactProviderOperationWrapper(
                uri = uri,
                type = ContactProviderOperationType.INSERT,
                operation = op,
                values = values,
                operationBackRefs = mapOf(backRefColumn to backRefIndex)
            )
        )
    }

    fun update(
        uri: Uri,
        values: ContentValues,
        selection: String,
        selectionArgs: Array<String>
    ) {
        // The selection may contain "?" placeholders, which are filled from selectionArgs in
        // order.
        val op = ContentProviderOperation.newUpdate(uri)
            .withSelection(selection, selectionArgs)
            .withValues(values)
            .build()

        operations.add(
            ContactProviderOperationWrapper(
                uri = uri,
                type = ContactProviderOperationType.UPDATE,
                operation = op,
                values = values,
                selection = selection,
                selectionArgs = selectionArgs
            )
        )
    }

    fun delete(
        uri: Uri,
        selection: String,
        selectionArgs: Array<String>
    ) {
        val op = ContentProviderOperation.newDelete(uri)
            .withSelection(selection, selectionArgs)
            .build()

        operations.add(
            ContactProviderOperationWrapper(
                uri = uri,
                type = ContactProviderOperationType.DELETE,
                operation = op,
                selection = selection,
                selectionArgs = selectionArgs
            )
        )
    }

    fun assert(
        uri: Uri,
        values: ContentValues,
        selection: String,
        selectionArgs: Array<String>
    ) {
        // An assert query makes the whole batch fail with OperationApplicationException when the
        // selected rows do not match the given values. The wrapper records only the selection, so
        // its values field stays null for ASSERT entries.
        val op = ContentProviderOperation.newAssertQuery(uri)
            .withSelection(selection, selectionArgs)
            .withValues(values)
            .build()

        operations.add(
            ContactProviderOperationWrapper(
                uri = uri,
                type = ContactProviderOperationType.ASSERT,
                operation = op,
                selection = selection,
                selectionArgs = selectionArgs
            )
        )
    }

    /**
     * Returns the live internal list, not a copy.
     */
    fun build(): List<ContactProviderOperationWrapper> = operations
}
