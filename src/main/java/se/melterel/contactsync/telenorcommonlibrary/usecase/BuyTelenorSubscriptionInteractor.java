package se.melterel.contactsync.telenorcommonlibrary.usecase;

/**
 * Buys the operator subscription by SMS and waits until the operator backend confirms it.
 */
public interface BuyTelenorSubscriptionInteractor {

    void execute(Callback callback);

    interface Callback {
        void subscriptionPurchased();

        /**
         * The SMS could not be sent or the backend did not confirm the purchase in time.
         */
        void subscriptionPurchaseCancelled();
    }
}
