/*
 * Adapts the shared event dispatcher interface to MixpanelAnalytics. Generic events pass straight
 * through with their name and data bundle. Screen events are all sent under the single name
 * "screen_view", with the screen's name in a "screen" entry, and flush is forwarded.
 */
package app.analytics

import androidx.core.os.bundleOf

import se.melterel.contactsync.analytics.EventDispatcher
import se.melterel.contactsync.analytics.GenericEvent
import se.melterel.contactsync.analytics.ScreenEvent
import se.melterel.contactsync.log.LogFacade

class EventDispatcherMixpanel(private val mMixpanelAnalytics: MixpanelAnalytics) : EventDispatcher, LogFacade {
    override fun dispatchEvent(event: GenericEvent) {
        logger.debug("trackEvent({}), data: {}", event.eventName, event.data)

        mMixpanelAnalytics.sendEvent(event.eventName, event.data)
    }

    override fun dispatchEvent(event: ScreenEvent) {
        logger.debug("trackScreenEvent(" + event.eventName + ")")

        // For example, a screen event named "Settings" is sent as screen_view with the bundle
        // {screen=Settings}.
        val bundle = bundleOf("screen" to event.eventName)

        mMixpanelAnalytics.sendEvent("screen_view", bundle)
    }

    override fun flush() {
        mMixpanelAnalytics.flush()
    }
}
