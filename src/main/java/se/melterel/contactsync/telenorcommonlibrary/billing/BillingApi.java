package se.melterel.contactsync.telenorcommonlibrary.billing;

import android.app.Activity;

import java.util.List;

import se.melterel.contactsync.telenorcommonlibrary.entity.CallerIDErrorCode;
import se.melterel.contactsync.telenorcommonlibrary.entity.PurchaseResponse;
import se.melterel.contactsync.telenorcommonlibrary.entity.SubscriptionResponse;

/**
 * The Play Store billing operations the app needs. Every request ends in one callback; when the
 * Play Store cannot be reached the callback gets onFailure, never a purchase.
 */
public interface BillingApi {

    void queryAvailableSubscriptions(List<String> subscriptionIds, BillingApiCallback<SubscriptionResponse> callback);

    void purchaseSubscription(Activity activity, String sku, BillingApiCallback<PurchaseResponse> callback);

    /**
     * Reports only purchases whose signature verifies against the app's billing key.
     */
    void queryPurchasedSubscriptions(BillingApiCallback<PurchaseResponse> callback);

    /**
     * Ends the connection to the billing service.
     */
    void destroy();

    interface BillingApiCallback<T> {
        void onSuccess(T result);

        void onFailure(CallerIDErrorCode errorCode);
    }
}
