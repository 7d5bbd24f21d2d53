package se.melterel.contactsync.telenorcommonlibrary.view;

/**
 * Receives the outcome of a subscription purchase, keyed by subscription ID.
 */
public interface BuySubscriptionView {
    /**
     * Successful purchase
     *
     * @param subscriptionID ID of purchased subscription
     */
    void showSubscriptionPurchased(int subscriptionID);

    /**
     * Purchase cancelled
     *
     * @param subscriptionID ID of not purchased subscription
     */
    void showSubscriptionPurchaseCancelled(int subscriptionID);
}
