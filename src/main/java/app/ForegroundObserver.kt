/*
 * Sends an analytics event each time the whole app process comes to the foreground, but only when
 * the user is logged in. On ON_START it reads the first user value from the settings store as a
 * Single. If that user is logged in, it sends APP_ENTERED_FOREGROUND through the tracker. It then
 * disposes the one-shot observer on both success and error.
 */
package app

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import io.reactivex.rxjava3.observers.DisposableSingleObserver

import se.melterel.contactsync.accountsettings.MobicalUser
import se.melterel.contactsync.accountsettings.SyncSettingsDataStore
import se.melterel.contactsync.analytics.EventTracker
import se.melterel.contactsync.analytics.EventType
import se.melterel.contactsync.analytics.Events

class ForegroundObserver(private val mSyncSettingsDataStore: SyncSettingsDataStore, private val mEventTracker: EventTracker) : LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onEnterForeground() {
        // firstOrError turns the user stream into a Single, so only the first emitted user is
        // checked, and a stream that ends empty goes to onError.
        mSyncSettingsDataStore.mobicalUser.firstOrError().subscribe(object : DisposableSingleObserver<MobicalUser>() {
            override fun onSuccess(mobicalUser: MobicalUser) {
                if (mobicalUser.isLoggedIn) {
                    mEventTracker.trackEvent(Events.of(EventType.APP_ENTERED_FOREGROUND).build())
                }
                dispose()
            }

            override fun onError(e: Throwable) {
                // Errors are dropped without sending any event, and the subscription is still
                // released.
                dispose()
            }
        })
    }
}
