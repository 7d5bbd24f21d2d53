/*
 * Gathers the steps around an automatic sync: checking whether the app version may sync, checking
 * permissions, building foreground info, and starting or aborting the sync thread. The version
 * check turns the callback-based CheckSyncBlockedInteractor into a suspend call that yields a
 * Boolean. Starting and aborting go to SyncThreadService, and each records an analytics event
 * through EventTracker. The class enforces no call order, so callers choose the sequence.
 */
package se.melterel.contactsync.sync.service

import android.app.Notification
import android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
import android.os.Build
import android.os.Bundle

import androidx.work.ForegroundInfo

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import se.melterel.contactsync.analytics.EventTracker
import se.melterel.contactsync.analytics.EventType
import se.melterel.contactsync.analytics.Events
import se.melterel.contactsync.clientapi.battery.BatteryOptimizationRepository
import se.melterel.contactsync.log.LogFacade
import se.melterel.contactsync.permission.PermissionInterface
import se.melterel.contactsync.sync.CheckSyncBlockedInteractor
import se.melterel.contactsync.sync.notification.NotificationService

class AutoSyncService(
    var syncThreadService: SyncThreadService,
    var checkSyncBlockedInteractor: CheckSyncBlockedInteractor,
    var permissionInterface: PermissionInterface,
    var batteryOptimizationRepository: BatteryOptimizationRepository,
    var eventTracker: EventTracker,
    var buildVersionProvider: BuildVersionProvider,
) : LogFacade {

    /**
     * Suspends until the interactor calls back, resuming with true from onSyncAllowed or false
     * from onSyncDenied. The coroutine stays suspended until one of them is called, and a
     * continuation can be resumed only once.
     */
    suspend fun isAppVersionAllowedToSync(isManualSync:Boolean):Boolean = suspendCoroutine { cont ->
        checkSyncBlockedInteractor.execute(object : CheckSyncBlockedInteractor.Callback {
            override fun onSyncAllowed() {
                logger.info("App version is allowed to sync.")
                cont.resume(true)
            }

            override fun onSyncDenied() {
                logger.info("Sync is not allowed to start since app version is too old.")
                cont.resume(false)
            }
        }, isManualSync)
    }

    /**
     * Passes on whatever SyncThreadService reports. SYNC_AUTO_STARTED is tracked only when the
     * start succeeded, and it is tracked for manual syncs as well.
     */
    fun startSync(isManualSync: Boolean): Boolean {
        val syncStarted = syncThreadService.startSync(isManualSync)

        if (syncStarted) {
            eventTracker.trackEvent(Events.of(EventType.SYNC_AUTO_STARTED).build())
        }

        return syncStarted
    }

    fun hasRequiredSyncPermissions(): Boolean {
        return permissionInterface.hasRequiredSyncPermissions()
    }

    /**
     * Returns foreground info only when battery optimizations are ignored and the version is Q
     * (API 29) or newer. Otherwise it returns null, and the caller goes on without foreground
     * info.
     */
    fun createForegroundInfo(notification: Notification): ForegroundInfo? {
        return if(batteryOptimizationRepository.isIgnoringBatteryOptimizations() &&
            buildVersionProvider.currentVersion >= Build.VERSION_CODES.Q) {
            ForegroundInfo(
                NotificationService.SYNC_NOTIFICATION_ID,
                notification,
                FOREGROUND_SERVICE_TYPE_DATA_SYNC
            )
        } else {
            null
        }
    }

    /**
     * The stop reason is stored under "stop-reason" and tracked before the abort is requested. The
     * event is recorded even when abortSync returns false.
     */
    fun abortSync(stopReason: Int): Boolean {
        val eventData = Bundle()
        eventData.putInt("stop-reason", stopReason)
        eventTracker.trackEvent(Events.of(EventType.SYNC_AUTO_CANCEL_BY_WORKER).data(eventData).build())
        return syncThreadService.abortSync()
    }
}
