package se.melterel.contactsync.sync.data.contacts.data

import android.content.ContentProviderResult
import android.content.ContentValues
import android.content.OperationApplicationException
import android.database.Cursor
import android.net.Uri
import android.os.RemoteException
import java.io.InputStream

/**
 * Access to the contacts content provider, so repositories can be used without a ContentResolver.
 */
interface ContactProvider {

    /**
     * Applies the wrapped operations as one batch on the provider of [authority].
     */
    @Throws(OperationApplicationException::class, RemoteException::class)
    fun applyBatch(
        authority: String,
        operations: List<ContactProviderOperationWrapper>
    ): Array<ContentProviderResult>

    /**
     * @return the cursor, or null when no provider serves [uri]
     */
    @Throws(RemoteException::class)
    fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor?

    /**
     * @return the number of rows deleted
     */
    fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int

    /**
     * Opens the full-size photo that a photo data row points to.
     *
     * @return the photo stream, or null when the row has no full-size photo or it cannot be opened
     */
    fun readHighResPhoto(dataRow: ContentValues): InputStream?
}
