/*
 * Forwards batch, query and delete calls to the ContentResolver of the given Context, and opens
 * the full-size display photo that a contact data row refers to.
 */
package se.melterel.contactsync.sync.data.contacts.data

import android.content.ContentProviderResult
import android.content.ContentValues
import android.content.Context
import android.content.OperationApplicationException
import android.content.res.AssetFileDescriptor
import android.database.Cursor
import android.net.Uri
import android.os.RemoteException
import android.provider.ContactsContract
import android.util.Log
import java.io.InputStream

/**
 * Implementation that will interact with Android ContentProviders (using ContentResolver)
 */
class ContactProviderAndroid(private val mContext: Context) : ContactProvider {

    @Throws(OperationApplicationException::class, RemoteException::class)
    override fun applyBatch(
        authority: String,
        operations: List<ContactProviderOperationWrapper>
    ): Array<ContentProviderResult> {
        // Only each wrapper's ContentProviderOperation reaches the resolver; the other wrapper
        // fields are ignored here. The list is copied into an ArrayList because applyBatch
        // requires that type.
        return mContext.contentResolver.applyBatch(authority, ArrayList(operations.map { it.operation }))
    }

    @Throws(RemoteException::class)
    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? {
        // The resolver may return null; a returned cursor must be closed by the caller.
        return mContext.contentResolver.query(uri, projection, selection, selectionArgs, sortOrder)
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        return mContext.contentResolver.delete(uri, selection, selectionArgs)
    }

    override fun readHighResPhoto(dataRow: ContentValues): InputStream? {
        // A null or non-positive PHOTO_FILE_ID means the row has no display photo, and the method
        // returns null without touching the resolver.
        val photoFileId = dataRow.getAsLong(ContactsContract.CommonDataKinds.Photo.PHOTO_FILE_ID)
        var fd: AssetFileDescriptor? = null
        if (photoFileId != null && photoFileId > 0) {
            // The file id is appended as a path segment; for example, id 42 becomes the
            // DisplayPhoto content URI followed by "/42".
            val photoUri = Uri.withAppendedPath(
                ContactsContract.DisplayPhoto.CONTENT_URI,
                photoFileId.toString()
            )
            try {
                // The stream from createInputStream closes the descriptor when the stream itself
                // is closed, so the caller owns and must close the returned stream.
                fd = mContext.contentResolver.openAssetFileDescriptor(photoUri, "r")
                return fd?.createInputStream()
            } catch (e: Exception) {
                // Any failure while opening the photo is logged, and execution falls through to
                // return null.
                Log.e("ContactProvider", "Error opening high-res photo stream: ${e.message}", e)
            }
        }

        return null
    }
}
