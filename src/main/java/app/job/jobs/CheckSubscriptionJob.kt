/*
 * Runs one background subscription check: it records an analytics event, asks the
 * premium-subscription interactor for a result, and turns that result into caller-ID activation or
 * deactivation through the settings interactor. The activate and deactivate helpers write the
 * subscription flags first, then branch on the ActivationResult returned by the settings
 * interactor. Most branches end in a show* method that logs a tag, may post a notification, and
 * reports a WorkManager Result through the stored callback. execute must start each run, because
 * it stores the callback that every reporting method reads.
 */
package app.job.jobs

import android.content.Context
import android.text.TextUtils
import androidx.work.ListenableWorker.Result
import app.callerid.LookupUtils
import app.notification.SeHvemAppNotifications
import java.util.concurrent.TimeUnit
import no.telenor.sync.R
import se.melterel.contactsync.analytics.EventTracker
import se.melterel.contactsync.analytics.EventType
import se.melterel.contactsync.analytics.Events
import se.melterel.contactsync.log.LogFacade
import se.melterel.contactsync.notification.AppNotificationManager
import se.melterel.contactsync.notification.AppNotificationPayload
import se.melterel.contactsync.permission.PermissionInterface
import se.melterel.contactsync.telenorcommonlibrary.entity.CallerIDErrorCode
import se.melterel.contactsync.telenorcommonlibrary.entity.CheckSubscriptionResult
import se.melterel.contactsync.telenorcommonlibrary.usecase.CallerIDSettingsInteractor
import se.melterel.contactsync.telenorcommonlibrary.usecase.CheckPremiumSubscriptionInteractor
import se.melterel.contactsync.telenorcommonlibrary.usecase.CheckPremiumSubscriptionResult

/**
 * LogFacade supplies the logger used by every show* method, and all collaborators are passed in
 * through the constructor.
 */
class CheckSubscriptionJob(
        private val mContext: Context,
        private val mCheckPremiumSubscriptionInteractor: CheckPremiumSubscriptionInteractor,
        private val mAppNotificationManager: AppNotificationManager,
        private val mCallerIDSettingsInteractor: CallerIDSettingsInteractor,
        private val mEventTracker: EventTracker,
        private val mPermissionModel: PermissionInterface
) : LogFacade {

    /**
     * Set on every execute call and read by every reporting path; when it is null the check still
     * changes settings and posts notifications, but no result is reported.
     */
    private var mCheckSubscriptionCallback: CheckSubscriptionCallback? = null

    /**
     * Any exception thrown by the check or by the follow-up steps is caught, logged, and reported
     * as Result.failure() instead of propagating to the caller.
     */
    suspend fun execute(checkSubscriptionCallback: CheckSubscriptionCallback? = null) {

        // Assigned before any other work so that every reporting method called later in this run
        // sees the current callback.
        this.mCheckSubscriptionCallback = checkSubscriptionCallback
        // Tracked before the check runs, so the event is counted even when the check throws.
        mEventTracker.trackEvent(Events.of(EventType.PREMIUM_CHECK_BG).build())

        try {
            when (val result = mCheckPremiumSubscriptionInteractor.execute()) {

                is CheckPremiumSubscriptionResult.SubscriptionResult -> {

                    val checkSubscriptionResult = result.checkSubscriptionResult

                    // A positive result enables caller ID and writes the flags. A negative one
                    // clears the in-app flag and may post a goodbye notification.
                    if (checkSubscriptionResult.hasSubscription())
                        activate(checkSubscriptionResult)
                    else
                        deactivate(checkSubscriptionResult)
                }

                is CheckPremiumSubscriptionResult.PremiumNotRequired -> {
                    // When premium is not required, activate() is called without writing the
                    // in-app or user flags and without any reminder logic. Both activation
                    // outcomes lead to success with a permission check, while any other value
                    // reports success without one.
                    when (mCallerIDSettingsInteractor.activate()) {
                        CallerIDSettingsInteractor.ActivationResult.ACTIVATED_FIRST_TIME -> {
                            showSubscriptionSuccessFirstTime()
                        }

                        CallerIDSettingsInteractor.ActivationResult.ACTIVATED,
                        CallerIDSettingsInteractor.ActivationResult.NO_ACTIVATION_CHANGE -> {
                            showSubscriptionSuccess()
                        }
                        else -> {
                            mCheckSubscriptionCallback?.finished(Result.success())
                        }
                    }
                }

                is CheckPremiumSubscriptionResult.CheckFailed -> {
                    // A failed check changes no settings and reports Result.failure().
                    showSubscriptionCheckFailed(result.callerIDErrorCode)
                }

            }
        } catch (e: Exception) {
            logger.error("Exception during CheckSubscriptionJob execution", e)
            mCheckSubscriptionCallback?.finished(Result.failure())
        }
    }

    private fun activate(checkSubscriptionResult: CheckSubscriptionResult) {

        // TextUtils.isEmpty treats both null and "" as empty, so the in-app flag is true only when
        // a non-empty subscription id is present.
        mCallerIDSettingsInteractor.setHasIapSub(!TextUtils.isEmpty(checkSubscriptionResult.playstoreSubscriptionId))
        mCallerIDSettingsInteractor.setIsTelenorUser(checkSubscriptionResult.isTelenorUser)

        // The flags are written before activate() is called. DEACTIVATED or any other value falls
        // through to the empty branch.
        when (mCallerIDSettingsInteractor.activate()) {
            CallerIDSettingsInteractor.ActivationResult.ACTIVATED_FIRST_TIME -> {
                onActivationFirstTime(checkSubscriptionResult)
            }

            CallerIDSettingsInteractor.ActivationResult.ACTIVATED,
            CallerIDSettingsInteractor.ActivationResult.NO_ACTIVATION_CHANGE -> {
                onActivation(checkSubscriptionResult)
            }
            else -> {}
        }
    }

    /**
     * Reminder variants apply only while shouldDisplayReminder() is true. A redundant subscription
     * is checked before the promotion case, so it wins when both hold. Only those two branches
     * push the reminder expiry forward.
     */
    private fun onActivationFirstTime(checkSubscriptionResult: CheckSubscriptionResult) {

        if (mCallerIDSettingsInteractor.shouldDisplayReminder()) {
            if (checkSubscriptionResult.hasRedundantSubscription()) {
                showSubscriptionSuccessFirstTimeRedundant()
                updateReminder()
                return
            }
            if (checkSubscriptionResult.shouldChangeToTelenor()) {
                showSubscriptionSuccessFirstTimePromoteTelenor()
                updateReminder()
                return
            }
            showSubscriptionSuccessFirstTime()
            return
        }
        showSubscriptionSuccessFirstTime()
    }

    /**
     * Same decision order as onActivationFirstTime. The branches differ only in the log tag they
     * emit and in whether the reminder expiry is updated, because every branch reports success.
     */
    private fun onActivation(checkSubscriptionResult: CheckSubscriptionResult) {

        if (mCallerIDSettingsInteractor.shouldDisplayReminder()) {
            if (checkSubscriptionResult.hasRedundantSubscription()) {
                showSubscriptionSuccessRedundant()
                updateReminder()
                return
            }

            if (checkSubscriptionResult.shouldChangeToTelenor()) {
                showSubscriptionSuccessPromoteTelenor()
                updateReminder()
                return
            }
            showSubscriptionSuccess()
            return
        }
        showSubscriptionSuccess()
    }

    private fun updateReminder() {
        // Expiry is wall-clock now plus 35 days. For example, 35 × 86,400,000 = 3,024,000,000 ms
        // are added to currentTimeMillis.
        val currentTime = System.currentTimeMillis()
        val nrOfDays = 35L
        mCallerIDSettingsInteractor.setDisplayReminderExpiry(currentTime + TimeUnit.DAYS.toMillis(nrOfDays))
    }

    private fun deactivate(checkSubscriptionResult: CheckSubscriptionResult) {

        // Cleared unconditionally, because a negative check means there is no active in-app
        // subscription to record.
        mCallerIDSettingsInteractor.setHasIapSub(false)
        mCallerIDSettingsInteractor.setIsTelenorUser(checkSubscriptionResult.isTelenorUser)

        // DEACTIVATED means caller ID was on and is now off, so a goodbye notification is posted.
        // NO_ACTIVATION_CHANGE means it was already off, so only the flag reset and failure
        // happen.
        when (mCallerIDSettingsInteractor.deactivate()) {

            CallerIDSettingsInteractor.ActivationResult.NO_ACTIVATION_CHANGE -> {
                onDeactivationNotChanged(checkSubscriptionResult)
            }

            CallerIDSettingsInteractor.ActivationResult.DEACTIVATED -> {
                onDeactivation(checkSubscriptionResult)
            }
            else -> {}
        }
    }

    private fun onDeactivation(checkSubscriptionResult: CheckSubscriptionResult) {
        // isTelenorUser picks which goodbye notification and which string resources are used.
        if (checkSubscriptionResult.isTelenorUser) {
            showTelenorSubscriptionDeactivated()
            return
        }
        showPlaystoreSubscriptionDeactivated()
    }

    private fun onDeactivationNotChanged(checkSubscriptionResult: CheckSubscriptionResult) {
        // Same user-type split as onDeactivation, but no notification is posted in either branch.
        if (checkSubscriptionResult.isTelenorUser) {
            showTelenorSubscriptionNeeded()
            return
        }
        showPlaystoreSubscriptionNeeded()
    }

    private fun showSubscriptionSuccess() {
        logger.debug("showSubscriptionSuccess")
        // Caller-ID permissions are checked on every success path before success is reported, so a
        // missing permission still yields Result.success().
        checkCallerIdPermissions()
        mCheckSubscriptionCallback?.finished(Result.success())
    }

    private fun showSubscriptionSuccessFirstTime() {
        logger.debug("showSubscriptionSuccessFirstTime")
        checkCallerIdPermissions()
        mCheckSubscriptionCallback?.finished(Result.success())
    }

    private fun showSubscriptionSuccessRedundant() {
        logger.debug("showSubscriptionSuccessRedundant")
        checkCallerIdPermissions()
        mCheckSubscriptionCallback?.finished(Result.success())
    }

    private fun showSubscriptionSuccessFirstTimeRedundant() {
        logger.debug("showSubscriptionSuccessFirstTimeRedundant")
        checkCallerIdPermissions()
        mCheckSubscriptionCallback?.finished(Result.success())
    }

    private fun showSubscriptionSuccessPromoteTelenor() {
        logger.debug("showSubscriptionSuccessPromoteTelenor")
        checkCallerIdPermissions()
        mCheckSubscriptionCallback?.finished(Result.success())
    }

    private fun showSubscriptionSuccessFirstTimePromoteTelenor() {
        logger.debug("showSubscriptionSuccessFirstTimePromoteTelenor")
        checkCallerIdPermissions()
        mCheckSubscriptionCallback?.finished(Result.success())
    }

    private fun showSubscriptionCheckFailed(callerIDErrorCode: CallerIDErrorCode) {
        logger.debug("showSubscriptionCheckFailed")
        // Reports failure without changing any setting or posting a notification.
        mCheckSubscriptionCallback?.finished(Result.failure())
    }

    private fun showTelenorSubscriptionNeeded() {
        logger.debug("showTelenorSubscriptionNeeded")
        // All four not-subscribed outcomes reset the shown-feature flag before reporting failure.
        mCallerIDSettingsInteractor.setHasShownFeature(false)
        mCheckSubscriptionCallback?.finished(Result.failure())
    }

    private fun showPlaystoreSubscriptionNeeded() {
        logger.debug("showPlaystoreSubscriptionNeeded")
        mCallerIDSettingsInteractor.setHasShownFeature(false)
        mCheckSubscriptionCallback?.finished(Result.failure())
    }

    private fun showTelenorSubscriptionDeactivated() {
        logger.debug("showTelenorSubscriptionDeactivated")
        mCallerIDSettingsInteractor.setHasShownFeature(false)
        // The notification id in the payload is taken from the same notification definition that
        // is passed as the first argument.
        mAppNotificationManager.showNotification(SeHvemAppNotifications.subscriptionMissingAlert, AppNotificationPayload(
                mContext.getString(R.string.subscription_goodbye_sku_title),
                mContext.getString(R.string.subscription_goodbye_sku_message),
                SeHvemAppNotifications.subscriptionMissingAlert.id))
        mCheckSubscriptionCallback?.finished(Result.failure())
    }

    private fun showPlaystoreSubscriptionDeactivated() {
        logger.debug("showPlaystoreSubscriptionDeactivated")
        mCallerIDSettingsInteractor.setHasShownFeature(false)
        // Mirrors showTelenorSubscriptionDeactivated but uses the in-app notification definition
        // and the iap strings.
        mAppNotificationManager.showNotification(SeHvemAppNotifications.subscriptionMissingAlertIAP, AppNotificationPayload(
                mContext.getString(R.string.subscription_goodbye_iap_title),
                mContext.getString(R.string.subscription_goodbye_iap_message),
                SeHvemAppNotifications.subscriptionMissingAlertIAP.id))
        mCheckSubscriptionCallback?.finished(Result.failure())
    }

    private fun checkCallerIdPermissions() {

        // The check is skipped unless caller ID is both enabled in settings and activated. The
        // activation calls made just before usually set the latter.
        if (!mCallerIDSettingsInteractor.isSettingEnabled || !mCallerIDSettingsInteractor.isActivated)
            return

        // A missing overlay permission or missing runtime caller-ID permissions each trigger the
        // notification. The analytics event is tracked before the notification is shown.
        if (!LookupUtils.canDrawOverlays(mContext) || !mPermissionModel.hasRequiredCallerIdPermissions()) {
            mEventTracker.trackEvent(Events.of(EventType.CALLERID_PERMISSION_NOTIFICATION_SHOWN).build())
            mAppNotificationManager.showNotification(
                    SeHvemAppNotifications.missingCallerIdPermission,
                    AppNotificationPayload(
                            mContext.getString(R.string.lookup_required_permissions_notification_title),
                            mContext.getString(R.string.lookup_required_permissions_notification_message),
                            SeHvemAppNotifications.missingCallerIdPermission.id)
            )
        }
    }


    /**
     * Receives WorkManager's ListenableWorker.Result, so a worker can return the value it is given
     * directly.
     */
    interface CheckSubscriptionCallback {
        fun finished(result: Result)
    }

}
