package se.melterel.contactsync.telenorcommonlibrary.usecase;

import java.util.List;

import se.melterel.contactsync.telenorcommonlibrary.billing.BillingApi;
import se.melterel.contactsync.telenorcommonlibrary.entity.SubscriptionDetails;

/**
 * Asks the billing API which of the given subscription ids can be bought.
 */
public interface QueryAvailableSubscriptionsInteractor {

    void execute(List<String> availableSubscriptions, BillingApi billingApi, Callback callback);

    interface Callback {
        void subscriptionsAvailable(List<SubscriptionDetails> subscriptionDetails);

        void subscriptionCheckFailed();
    }
}
