/*
 * Asks the billing API for details of the given subscription IDs and passes either the returned
 * SKU details or a failure to the callback. A null or empty ID list fails at once without reaching
 * the billing API, while a null billing API or callback throws instead.
 */
package se.melterel.contactsync.telenorcommonlibrary.domain;

import java.util.List;

import se.melterel.contactsync.telenorcommonlibrary.billing.BillingApi;
import se.melterel.contactsync.telenorcommonlibrary.entity.CallerIDErrorCode;
import se.melterel.contactsync.telenorcommonlibrary.entity.SubscriptionResponse;
import se.melterel.contactsync.telenorcommonlibrary.usecase.QueryAvailableSubscriptionsInteractor;

public class QueryAvailableSubscriptionsInteractorImpl implements QueryAvailableSubscriptionsInteractor {

    @Override
    public void execute(List<String> availableSubscriptions, BillingApi billingApi, Callback callback) {
        // Missing collaborators count as programming errors and throw, unlike a missing ID list,
        // which goes to the callback as a failed check.
        if (billingApi == null || callback == null) {
            throw new IllegalArgumentException(billingApi == null ? "BillingApi = null" : "Callback = null");
        }

        if (availableSubscriptions == null || availableSubscriptions.isEmpty()) {
            callback.subscriptionCheckFailed();
            return;
        }

        billingApi.queryAvailableSubscriptions(availableSubscriptions, new BillingApi.BillingApiCallback<SubscriptionResponse>() {
            @Override
            public void onSuccess(SubscriptionResponse response) {
                // A null success response is reported as a failed check, not as an empty list of
                // details.
                if(response == null) {
                    callback.subscriptionCheckFailed();
                    return;
                }
                callback.subscriptionsAvailable(response.getSkuListDetails());
            }

            @Override
            public void onFailure(CallerIDErrorCode errorCode) {
                // The error code is not passed on, because this callback's failure method takes no
                // detail.
                callback.subscriptionCheckFailed();
            }
        });
    }
}
