/*
 * Passes the activity and sku through unchanged and only adds a wrapper around the caller's
 * callback. Because tracking comes first, an outcome is recorded even if the caller's callback
 * then throws.
 */
package app.domain

import android.app.Activity
import se.melterel.contactsync.analytics.EventTracker
import se.melterel.contactsync.analytics.EventType
import se.melterel.contactsync.analytics.Events
import se.melterel.contactsync.telenorcommonlibrary.usecase.BuyPlaystoreSubscriptionInteractor

/**
 * Buys through the wrapped interactor and reports each outcome to the event tracker before
 * passing it on.
 */
class BuyPlaystoreSubscriptionInteractorTN(
    private val buyPlaystoreSubscriptionInteractor: BuyPlaystoreSubscriptionInteractor,
    private val eventTracker: EventTracker,
) : BuyPlaystoreSubscriptionInteractor {

    override fun execute(
        activity: Activity,
        sku: String,
        callback: BuyPlaystoreSubscriptionInteractor.Callback,
    ) {
        // An anonymous callback is passed in place of the caller's own, since only the wrapper can
        // add the tracking; it holds no state of its own.
        buyPlaystoreSubscriptionInteractor.execute(activity, sku, object : BuyPlaystoreSubscriptionInteractor.Callback {
            override fun subscriptionPurchased() {
                eventTracker.trackEvent(Events.of(EventType.PREMIUM_PURCHASE_IAP_SUCCESS).build())
                callback.subscriptionPurchased()
            }

            override fun subscriptionPurchaseCancelled() {
                eventTracker.trackEvent(Events.of(EventType.PREMIUM_PURCHASE_IAP_CANCELLED).build())
                callback.subscriptionPurchaseCancelled()
            }
        })
    }
}
