/*
 * Event tracker that adds the MAGNET dispatcher lazily. On the first trackEvent call it fetches
 * the dispatcher from the Hilt entry point, registers it and sets a flag so that later calls skip
 * this step. Every call then delegates to the base tracker.
 */
package app.analytics

import android.content.Context

import app.dagger.TNAppEntryPoint

import dagger.hilt.android.EntryPointAccessors

import se.melterel.contactsync.analytics.Event
import se.melterel.contactsync.analytics.EventTrackerImpl
import se.melterel.contactsync.analytics.GenericEvent

class EventTrackerTN(private val mContext: Context) : EventTrackerImpl() {
    private var mAddedMagnetTracker: Boolean = false

    override fun trackEvent(event: GenericEvent) {
        if (!mAddedMagnetTracker) {
            // The lookup happens here rather than in the constructor, so the application's
            // component is read only when the first event is tracked.
            val entryPoint = EntryPointAccessors.fromApplication(mContext, TNAppEntryPoint::class.java)
            addEventHandler(Event.Target.MAGNET, entryPoint.eventDispatcherMagnet())
            mAddedMagnetTracker = true
        }
        super.trackEvent(event)
    }
}
