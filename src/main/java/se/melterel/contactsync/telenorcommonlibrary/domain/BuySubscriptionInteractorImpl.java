/*
 * Starts a subscription purchase through BillingApi and reduces its outcome to the two signals of
 * the use-case callback: purchased or cancelled.
 */
package se.melterel.contactsync.telenorcommonlibrary.domain;

import android.app.Activity;

import se.melterel.contactsync.telenorcommonlibrary.billing.BillingApi;
import se.melterel.contactsync.telenorcommonlibrary.entity.CallerIDErrorCode;
import se.melterel.contactsync.telenorcommonlibrary.entity.PurchaseResponse;
import se.melterel.contactsync.telenorcommonlibrary.usecase.BuyPlaystoreSubscriptionInteractor;

public class BuySubscriptionInteractorImpl implements BuyPlaystoreSubscriptionInteractor {


    private final BillingApi mBillingApi;

    public BuySubscriptionInteractorImpl(BillingApi billingApi) {
       mBillingApi = billingApi;
    }

    @Override
    public void execute(Activity activity, String sku, final Callback callback) {
        mBillingApi.purchaseSubscription(activity, sku, new BillingApi.BillingApiCallback<PurchaseResponse>() {
            @Override
            public void onSuccess(PurchaseResponse result) {
                callback.subscriptionPurchased();
            }

            @Override
            public void onFailure(CallerIDErrorCode error) {
                // Every error code is reported as a cancellation, including
                // PLAYSTORE_PURCHASE_PENDING and a failed flow launch. The error's reason is
                // discarded.
                callback.subscriptionPurchaseCancelled();
            }
        });
    }
}
