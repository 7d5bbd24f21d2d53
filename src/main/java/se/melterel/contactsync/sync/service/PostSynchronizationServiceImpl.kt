/*
 * Handles the outcome of a finished sync session. On success it records status and settings,
 * schedules the sync-problem notification 30 days ahead, turns auto sync on and schedules the
 * contact-change worker. On failure it logs the error, records it, and posts any exception stack
 * trace to the server. For automatic syncs it also counts failures, disabling auto sync and
 * alerting soon after once the count passes the limit.
 */
package se.melterel.contactsync.sync.service

import android.content.Context

import java.io.PrintWriter
import java.io.StringWriter
import java.util.concurrent.TimeUnit

import se.melterel.contactsync.accountsettings.AccountManagerService
import se.melterel.contactsync.clientapi.sync.SyncResult
import se.melterel.contactsync.log.LogFacade
import se.melterel.contactsync.notification.AppNotificationPayload
import se.melterel.contactsync.notification.AppNotificationScheduler
import se.melterel.contactsync.notification.CoreNotifications
import se.melterel.contactsync.sync.engine.syncml.protocol.SessionState
import se.melterel.contactsync.sync.listener.SyncErrorLogger
import se.melterel.contactsync.sync.session.SyncSession
import se.melterel.contactsync.sync.session.SyncSessionService
import se.melterel.contactsync.sync.work.ContactChangeWorkerScheduler
import se.melterel.contactsynclibrary.R

class PostSynchronizationServiceImpl(
    private val mContext: Context,
    private val mAccountManagerService: AccountManagerService,
    private val mSyncSessionService: SyncSessionService,
    private val mClientErrorService: ClientErrorService,
    private val mSyncStatusService: SyncStatusService,
    private val mContactChangeWorkScheduler: ContactChangeWorkerScheduler,
    private val mAppNotificationScheduler: AppNotificationScheduler,
) : PostSynchronizationService, LogFacade {

    override fun onAfterSync(syncSession: SyncSession) {
        // Only FINISHED counts as success, and every other session state takes the failure path.
        if (syncSession.sessionState == SessionState.FINISHED) {
            logger.info("Sync finished successfully.")
            mSyncStatusService.syncSuccess()
            mSyncSessionService.saveSyncSettingsFromSession(syncSession, SyncResult.SUCCESSFUL)
            // Uses the same notification and payload as the failure path's alert, but with a
            // 30-day delay instead of 1000 ms.
            mAppNotificationScheduler.schedule(
                mContext, TimeUnit.DAYS.toMillis(30),
                CoreNotifications.syncAlertMessage,
                getSyncProblemAppNotificationPayload()
            )

            mAccountManagerService.autoSync = true

            mContactChangeWorkScheduler.scheduleContactChangeWorker()
        } else {
            logger.warn("Sync failed: ${syncSession.syncError}")
            SyncErrorLogger.logErrorCode(syncSession.syncError.error)
            mSyncStatusService.syncFailed()
            mSyncSessionService.saveSyncSettingsFromSession(syncSession, SyncResult.FAILED)
            // Sends something only when the session error carries an exception.
            postClientErrorToServer(syncSession)

            // Manual syncs use 0, so they never disable auto sync, and they leave the stored
            // failure count untouched.
            val numberOfFailedSyncs = if (syncSession.isManualSync) {
                0
            } else {
                mSyncSessionService.increaseNumberOfFailedSyncs()
            }

            // The check is strictly greater than 5. If increaseNumberOfFailedSyncs returns the new
            // count, the sixth counted failure is the first to turn auto sync off and schedule the
            // alert 1000 ms later, and each failure after that does so again.
            if (numberOfFailedSyncs > MAX_NUMBER_OF_CONSECUTIVE_FAILED_SYNCS) {
                mAccountManagerService.autoSync = false
                mAppNotificationScheduler.schedule(
                    mContext, 1000, CoreNotifications.syncAlertMessage,
                    getSyncProblemAppNotificationPayload()
                )
            }
        }
    }

    /**
     * Writes the exception's full stack trace into a string and posts it with the session's
     * response URI, session id and device. A null exception posts nothing.
     */
    private fun postClientErrorToServer(syncSession: SyncSession) {
        syncSession.syncError.exception?.let { exception ->
            val stringWriter = StringWriter()
            exception.printStackTrace(PrintWriter(stringWriter))
            mClientErrorService.postClientError(
                syncSession.responseURI,
                syncSession.sessionId,
                stringWriter.toString(),
                syncSession.device
            )
        }
    }

    /**
     * The title formats the package name into the string resource. The id reuses the
     * notification's own id, so the payload matches the notification passed with it to schedule.
     */
    private fun getSyncProblemAppNotificationPayload(): AppNotificationPayload {
        return AppNotificationPayload(
            title = mContext.getString(R.string.sync_error_notification_title, mContext.packageName),
            message = mContext.getString(R.string.sync_error_notification_text),
            id = CoreNotifications.syncAlertMessage.id
        )
    }

    companion object {
        private const val TAG = "PostSynchronizationService"
        /**
         * Compared with > in onAfterSync, so a count equal to 5 still keeps auto sync on.
         */
        private const val MAX_NUMBER_OF_CONSECUTIVE_FAILED_SYNCS = 5
    }
}
