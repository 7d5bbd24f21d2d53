/*
 * Defines three tracking callbacks for an SMS subscription purchase: success with its price, sent,
 * and timed out.
 */
package se.melterel.contactsync.telenorcommonlibrary.usecase;

public interface SmsPurchaseTrackInteractor {
    void trackCallerIDSubscriptionSMSPurchaseSuccess(int price);

    void trackCallerIDSubscriptionSMSSent();

    void trackCallerIDSubscriptionSMSPurchaseTimedOut();
}
