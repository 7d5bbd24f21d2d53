/*
 * Passes analytics events to EventTracker. Each overload builds an event with Events.of from an
 * event type or a screen event type, optionally adding a Bundle of data or a suffix, and hands the
 * built event straight to the tracker. No state is kept between calls.
 */
package app.model

import dagger.hilt.android.lifecycle.HiltViewModel

import android.os.Bundle
import androidx.lifecycle.ViewModel
import javax.inject.Inject
import se.melterel.contactsync.analytics.EventTracker
import se.melterel.contactsync.analytics.EventType
import se.melterel.contactsync.analytics.Events
import se.melterel.contactsync.analytics.ScreenEventType

@HiltViewModel
class TrackerViewModel @Inject constructor(private val mEventTracker: EventTracker) : ViewModel() {

    fun trackEvent(eventType: EventType) {
        mEventTracker.trackEvent(Events.of(eventType).build())
    }

    fun trackEvent(eventType: EventType, data: Bundle) {
        mEventTracker.trackEvent(Events.of(eventType).data(data).build())
    }

    fun trackEvent(eventType: EventType, suffix: String) {
        mEventTracker.trackEvent(Events.of(eventType).suffix(suffix).build())
    }

    fun trackEvent(eventType: ScreenEventType) {
        mEventTracker.trackEvent(Events.of(eventType).build())
    }
}
