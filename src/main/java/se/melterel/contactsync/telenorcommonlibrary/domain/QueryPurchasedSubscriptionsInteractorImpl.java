/*
 * Asks the billing API which subscriptions were bought and maps the answer to one of three
 * callback outcomes: the active subscription IDs, no active subscription, or a failed check that
 * carries the error code.
 */
package se.melterel.contactsync.telenorcommonlibrary.domain;

import se.melterel.contactsync.telenorcommonlibrary.billing.BillingApi;
import se.melterel.contactsync.telenorcommonlibrary.entity.CallerIDErrorCode;
import se.melterel.contactsync.telenorcommonlibrary.entity.PurchaseResponse;
import se.melterel.contactsync.telenorcommonlibrary.usecase.QueryPurchasedSubscriptionsInteractor;

public class QueryPurchasedSubscriptionsInteractorImpl implements QueryPurchasedSubscriptionsInteractor {

    @Override
    public void execute(BillingApi billingApi, Callback callback) {
        billingApi.queryPurchasedSubscriptions(new BillingApi.BillingApiCallback<PurchaseResponse>() {
            @Override
            public void onSuccess(PurchaseResponse response) {
                // An empty ID list means no active subscription, not a failure.
                if (response.getSubscriptionIds().size() > 0) {
                    callback.activeSubscriptions(response.getSubscriptionIds());
                } else {
                    callback.noActiveSubscription();
                }
            }

            @Override
            public void onFailure(CallerIDErrorCode errorCode) {
                // Unlike the available-subscriptions query, this forwards the error code to the
                // caller.
                callback.subscriptionCheckFailed(errorCode);
            }
        });
    }
}
