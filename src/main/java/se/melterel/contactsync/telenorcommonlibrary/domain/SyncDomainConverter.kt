package se.melterel.contactsync.telenorcommonlibrary.domain

import android.content.Context
import no.telenor.sync.R
import se.melterel.contactsync.clientapi.sync.SyncResult
import se.melterel.contactsync.telenorcommonlibrary.entity.SyncViewModel

/**
 * Converter for sync state shown in the app. It holds the application context for resource
 * lookups.
 */
class SyncDomainConverter(private val mContext: Context) {

    /**
     * A failed sync carries the failure text; any other result shows the last successful sync.
     */
    fun toSyncViewModel(syncResult: SyncResult?, lastSuccessfulSync: Long): SyncViewModel =
        if (syncResult == SyncResult.FAILED) {
            SyncViewModel(false, lastSuccessfulSync, mContext.getString(R.string.contact_list_info_sync_failed_text))
        } else {
            SyncViewModel(true, lastSuccessfulSync, null)
        }
}
