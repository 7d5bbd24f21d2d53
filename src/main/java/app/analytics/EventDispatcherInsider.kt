/*
 * Adapts the EventDispatcher interface to InsiderAnalytics: generic events are forwarded by name
 * with their data bundle, while screen events and flush do nothing.
 */
package app.analytics

import se.melterel.contactsync.analytics.EventDispatcher
import se.melterel.contactsync.analytics.GenericEvent
import se.melterel.contactsync.analytics.ScreenEvent

class EventDispatcherInsider(private val mInsiderAnalytics: InsiderAnalytics) : EventDispatcher {
    override fun dispatchEvent(event: GenericEvent) {
        mInsiderAnalytics.sendEvent(event.eventName, event.data)
    }

    override fun dispatchEvent(event: ScreenEvent) {
        // Leave empty
    }

    override fun flush() {
        // Leave empty
    }
}
