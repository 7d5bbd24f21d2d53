package se.melterel.contactsync.telenorcommonlibrary.usecase;

import java.util.List;

import se.melterel.contactsync.telenorcommonlibrary.billing.BillingApi;
import se.melterel.contactsync.telenorcommonlibrary.entity.CallerIDErrorCode;

/**
 * Asks the billing API for the user's verified, active subscriptions.
 */
public interface QueryPurchasedSubscriptionsInteractor {

    void execute(BillingApi billingApi, Callback callback);

    interface Callback {
        /**
         * Never empty; an empty result goes to noActiveSubscription.
         */
        void activeSubscriptions(List<String> subscriptionIds);

        void noActiveSubscription();

        void subscriptionCheckFailed(CallerIDErrorCode errorCode);
    }
}
