/*
 * Each step needs the state the step before it left. The sign-in creates the account, and the
 * successful home sync is what schedules the reminder; AppStart.runWork then lets the due work
 * show it. The swipe goes to a title other than the reminder's, so at least two notifications must
 * be shown by then. The reminder is opened only after the dismissal broadcast has been read.
 */
package app

import android.app.Notification

import app.notification.NOTIFICATION_DISMISSED_ACTION
import app.notification.NotificationDismissedReceiver

import no.telenor.sync.R

import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Scheduled notifications: a finished sync schedules the sync reminder; once its time has
 * passed WorkManager's worker shows it, and tapping it opens its route, the contacts tab; a
 * notification swiped away reaches the app's dismissal receiver.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AuthenticatorAccountManager::class])
class SyncReminderTest {

    private val app = RuntimeEnvironment.getApplication()

    @After
    fun noMorePermissions() {
        // The test switches AppStart.allowPermissions on, so it is switched off after each test to
        // keep it from carrying into the next one.
        AppStart.allowPermissions = false
    }

    @Test
    fun theReminderAfterASyncOpensTheContactsTab() {
        AppStart.hostDevice()
        AppStart.allowPermissions = true
        val controller = SignInTest.signIn(R.string.app_terms_agree_button).also { SignInTest.pastOffer(it) }
        SyncTest.syncFromHome(controller, R.string.sync_container_state_success_header)

        AppStart.runWork(controller)
        val reminder = app.getString(R.string.app_sync_reminder_title)
        // Notifications are matched by the title in their extras, so the reminder is found by its
        // string resource text alone.
        val shown = AppStart.notifications().map { it.extras.getCharSequence(Notification.EXTRA_TITLE).toString() }
        assertTrue(shown.toString(), reminder in shown)

        // Swiping another one away tells the app's dismissal receiver.
        assertTrue(AppStart.dismissNotification(shown.first { it != reminder }))
        // broadcastIntents lists what the application sent, so the last one is the one the swipe
        // just caused.
        val dismissed = shadowOf(app).broadcastIntents.last()
        assertEquals(NotificationDismissedReceiver::class.java.name, dismissed.component?.className)
        assertEquals(NOTIFICATION_DISMISSED_ACTION, dismissed.action)

        assertTrue(AppStart.openNotification(reminder))
        val contactsTab = app.getString(R.string.contact_list_sync_status_contacts_stored)
        // The contacts tab text is awaited before it is asserted, and the assertion's message
        // lists every text on screen if it is missing.
        AppStart.awaitText(controller, contactsTab)
        assertTrue(AppStart.texts(controller.get()).toString(), contactsTab in AppStart.texts(controller.get()))
    }

    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() = AppStart.startBackend()

        @AfterClass @JvmStatic
        fun stopBackend() = AppStart.stopBackend()
    }
}
