package se.melterel.contactsync.telenorcommonlibrary.usecase;

import android.app.Activity;

/**
 * Buys a subscription through the Play Store purchase flow, which needs an Activity to show in.
 */
public interface BuyPlaystoreSubscriptionInteractor {

    void execute(Activity activity, String sku, Callback callback);

    interface Callback {
        void subscriptionPurchased();

        /**
         * Any outcome other than a verified purchase: cancelled, pending or failed.
         */
        void subscriptionPurchaseCancelled();
    }
}
