/*
 * Mirrors the system's automatic-sync flag for the default account into the app through
 * UpdateAutoSyncInteractor. It is a content provider that serves no data; its onCreate is the hook
 * that registers it as a sync-status observer. Settings-change callbacks arrive in
 * onStatusChanged, which reduces them to one pending message with what code 1 on a background
 * HandlerThread. handleMessage resolves the two dependencies lazily from the Hilt application
 * entry point and calls tryUpdateAutoSync. The dependencies are cached in fields once found and
 * stay null while the application cannot be reached, in which case that update is skipped.
 */
package se.melterel.contactsync.account

import android.content.ContentProvider
import android.content.ContentResolver
import android.content.ContentValues
import android.content.SyncStatusObserver
import android.database.Cursor
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.os.Process
import android.provider.ContactsContract
import dagger.hilt.android.EntryPointAccessors
import se.melterel.contactsync.accountsettings.AccountManagerService
import se.melterel.contactsync.dagger.ProviderEntryPoint
import se.melterel.contactsync.log.LogFacade
import se.melterel.contactsync.usecase.UpdateAutoSyncInteractor

/**
 * This class listens for changes to the auto sync settings and updates it accordingly.
 */
class AutoSyncStatusListener : ContentProvider(), SyncStatusObserver, LogFacade {

    private var mAccountManagerService: AccountManagerService? = null // Cached.
    private var mUpdateAutoSyncInteractor: UpdateAutoSyncInteractor? = null // Cached.
    private var mHandler: Handler? = null

    override fun onCreate(): Boolean {
        // The mask 1 limits callbacks to sync settings changes, and onStatusChanged checks the
        // same value again before posting.
        ContentResolver.addStatusChangeListener(
            SYNC_OBSERVER_TYPE_SETTINGS, this
        )

        val handlerThread = HandlerThread("AccountManager", Process.THREAD_PRIORITY_BACKGROUND)
        // The thread must be started before the Handler below is built, because the handler is
        // bound to this thread's looper.
        handlerThread.start()
        mHandler = object : Handler(handlerThread.looper) {

            override fun handleMessage(msg: Message) {
                // Code 1 is the only one that onStatusChanged posts; any other code is ignored.
                if (msg.what == 1) {
                    // Both getters run on each message, so a lookup that failed earlier is tried
                    // again on the next settings change.
                    tryUpdateAutoSync(getAccountManagerService(), getUpdateAutoSyncInteractor())
                }
            }
        }

        return true
    }

    /**
     * Fetches the interactor on the first successful call and caches it. If the application is not
     * created yet, the fetch throws, a warning is logged and null is returned, so a later call
     * retries.
     */
    private fun getUpdateAutoSyncInteractor(): UpdateAutoSyncInteractor? {
        if (mUpdateAutoSyncInteractor == null) {
            try {
                mUpdateAutoSyncInteractor =
                    EntryPointAccessors.fromApplication(context!!, ProviderEntryPoint::class.java)
                        .updateAutoSyncInteractor()
            } catch (e: Exception) {
                logger.warn("Failed to fetch UpdateAutoSyncInteractor since application not yet created.")
            }
        }

        return mUpdateAutoSyncInteractor
    }

    /**
     * Same lazy, cached and retrying lookup as getUpdateAutoSyncInteractor, but for
     * AccountManagerService.
     */
    private fun getAccountManagerService(): AccountManagerService? {
        if (mAccountManagerService == null) {
            try {
                mAccountManagerService =
                    EntryPointAccessors.fromApplication(context!!, ProviderEntryPoint::class.java)
                        .accountManagerService()
            } catch (e: Exception) {
                logger.warn("Failed to fetch AccountManagerService since application not yet created.")
            }
        }

        return mAccountManagerService
    }

    /**
     * getType, query, insert, delete and update all return null or zero rows: the provider exposes
     * no content.
     */
    override fun getType(uri: Uri): String? {
        return null
    }

    override fun query(
        uri: Uri, projection: Array<String>?,
        selection: String?, selectionArgs: Array<String>?, sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

    override fun update(
        uri: Uri, values: ContentValues?, selection: String?,
        selectionArgs: Array<String>?
    ): Int {
        return 0
    }

    /**
     * Only settings changes (SYNC_OBSERVER_TYPE_SETTINGS) are handled.
     * The work is posted to the background handler instead of running on the caller's thread.
     */
    override fun onStatusChanged(which: Int) {
        val msg: Message = if (which == SYNC_OBSERVER_TYPE_SETTINGS) {
            // Debounce: drop any pending update before queuing a new one.
            mHandler!!.obtainMessage(1)
        } else {
            // Any other observer bit returns without posting anything.
            return
        }

        // tryUpdateAutoSync reads the current flag when it runs, so dropping the older messages
        // loses no change.
        mHandler!!.removeMessages(1)
        mHandler!!.sendMessage(msg)
    }

    private fun tryUpdateAutoSync(
        accountManagerService: AccountManagerService?,
        updateAutoSyncInteractor: UpdateAutoSyncInteractor?
    ) {
        // A null dependency means the application graph was not reachable. This change is dropped,
        // and only a later settings change retries.
        if (accountManagerService == null || updateAutoSyncInteractor == null) {
            logger.info("Application it not created yet. Auto sync may not be updated.")
            return
        }
        val defaultAccount = accountManagerService.defaultAccount

        // defaultAccount is an Optional; with no account there is no flag to read.
        if (!defaultAccount.isPresent) {
            logger.error("No default account is present. Auto sync can not be updated.")
            return
        }
        // Reads the account's current flag for the contacts authority rather than any value
        // carried by the callback.
        val result = ContentResolver.getSyncAutomatically(
            defaultAccount.get(),
            ContactsContract.AUTHORITY
        )

        updateAutoSyncInteractor.execute(result)
        logger.info("Auto sync setting was updated to: {}.", result)
    }

    companion object {
        /**
         * Value 1.
         */
        private const val SYNC_OBSERVER_TYPE_SETTINGS = 1 shl 0
    }
}
