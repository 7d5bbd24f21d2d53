/*
 * Gives the app's own UI responses to logout events. Each override either starts an activity or
 * posts a notification through the injected Context. The overrides do not depend on each other.
 */
package app.domain

import android.content.Context
import android.content.Intent

import app.controller.CloseActivity
import app.ui.MainActivity

import no.telenor.sync.R

import se.melterel.contactsync.clientapi.domain.LogoutObserver
import se.melterel.contactsync.clientapi.presenter.LogoutContext
import se.melterel.contactsync.notification.AppNotificationManager
import se.melterel.contactsync.notification.AppNotificationPayload
import se.melterel.contactsync.notification.CoreNotifications

class LogoutObserverSeHvem(
    private val mContext: Context,
    private val mAppNotificationManager: AppNotificationManager
) : LogoutObserver() {

    override fun closeActivities() {
        // setFlags replaces any existing flags, and addFlags then adds CLEAR_TASK. The target
        // therefore starts in a fresh task with the previous back stack cleared. NEW_TASK is
        // needed when mContext is not an Activity.
        mContext.startActivity(Intent(mContext, CloseActivity::class.java).apply { setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK); addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK) })
    }

    override fun showReverifyPassword() {
        mContext.startActivity(Intent(mContext, MainActivity::class.java).apply { setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK); addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK) })
    }

    /**
     * Left empty, so nothing is shown before logout for any LogoutContext.
     */
    override fun showBeforeLogout(logoutContext: LogoutContext) {
    }

    override fun notifyAuthNeeded() {
        // The payload's id comes from the same CoreNotifications.logoutReminder entry that is
        // passed as the first argument.
        mAppNotificationManager.showNotification(CoreNotifications.logoutReminder, AppNotificationPayload(mContext.getString(R.string.notification_login_needed_title), mContext.getString(R.string.notification_login_needed_text), CoreNotifications.logoutReminder.id))
    }
}
