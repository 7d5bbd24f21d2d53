/*
 * Reports three stages of the SMS-based caller ID subscription purchase poll to the injected event
 * tracker as analytics events: start, timeout and success. Each event is built from its event type
 * alone, with no extra properties.
 */
package app.domain

import se.melterel.contactsync.analytics.EventTracker
import se.melterel.contactsync.analytics.EventType
import se.melterel.contactsync.analytics.Events
import se.melterel.contactsync.telenorcommonlibrary.usecase.SmsPurchaseTrackInteractor

class SmsPurchaseTrackInteractorImpl(private val mEventTracker: EventTracker) : SmsPurchaseTrackInteractor {

    override fun trackCallerIDSubscriptionSMSSent() {
        mEventTracker.trackEvent(Events.of(EventType.PREMIUM_PURCHASE_SMS_POLL_STARTED).build())
    }

    override fun trackCallerIDSubscriptionSMSPurchaseTimedOut() {
        mEventTracker.trackEvent(Events.of(EventType.PREMIUM_PURCHASE_SMS_POLL_TIMEOUT).build())
    }

    override fun trackCallerIDSubscriptionSMSPurchaseSuccess(nbrRetries: Int) {
        mEventTracker.trackEvent(Events.of(EventType.PREMIUM_PURCHASE_SMS_POLL_SUCCESS).build())
    }
}
