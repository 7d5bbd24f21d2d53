package se.melterel.contactsync.telenorcommonlibrary.view;

import android.content.Context;

import se.melterel.contactsync.telenorcommonlibrary.entity.CallerIDErrorCode;
import se.melterel.contactsync.telenorcommonlibrary.entity.SubscriptionDetails;

/**
 * Outcome callbacks for a caller ID subscription check. Success callbacks vary on two axes:
 * FirstTime variants follow a new sign-up, while the others follow an existing subscription.
 * Redundant variants add redundantSubscriptions for an overlapping Playstore subscription.
 * PromoteTelenor variants pass the non-Telenor redundantSubOfferID together with the allowed
 * Telenor subscription. Needed and Deactivated callbacks each come in a Playstore and a Telenor
 * form, carrying the SubscriptionDetails of the offer concerned. Every callback receives the
 * Context to present with.
 */
public interface CallerIdSubscriptionResultView {


    /**
     * Subscription check failed. errorCode carries the reason and subscriptionID names the
     * subscription that was checked.
     */
    void showCallerIdSubscriptionCheckFailed(Context context, int subscriptionID, CallerIDErrorCode errorCode);

    /**
     * Successful subscription check (User is already subscribed)
     *
     * @param context context
     */
    void showCallerIdSubscriptionSuccess(Context context, int subscriptionID, String offer);

    /**
     * Successful subscription check (User has successfully been signed up)
     *
     * @param context        context
     * @param subscriptionID subscriptionID
     */
    void showCallerIdSubscriptionSuccessFirstTime(Context context, int subscriptionID, String offer);

    /**
     * Successful subscription check (User is already subscribed)
     * and they have a redundant subscription from playstore
     *
     * @param context                context
     * @param subscriptionID         subscriptionID
     * @param offer                  offer
     * @param redundantSubscriptions redundantSubscription
     */
    void showCallerIdSubscriptionSuccessRedundant(Context context, int subscriptionID, String offer, String redundantSubscriptions);

    /**
     * Successful subscription check (User has successfully been signed up)
     * and they have a redundant subscription from playstore
     *
     * @param context                context
     * @param subscriptionID         subscriptionID
     * @param offer                  offer
     * @param redundantSubscriptions redundantSubscription
     */
    void showCallerIdSubscriptionSuccessFirstTimeRedundant(Context context, int subscriptionID, String offer, String redundantSubscriptions);

    /**
     * User already has a subscription (Which is not from telenor)
     *
     * @param context             context
     * @param subscriptionID      subscriptionID
     * @param redundantSubOfferID redundantSubOfferID
     */
    void showCallerIdSubscriptionSuccessPromoteTelenor(Context context, int subscriptionID, String redundantSubOfferID, SubscriptionDetails allowedSubscription);

    /**
     * Successful subscription check (User has successfully been signed up)
     *
     * @param context             context
     * @param subscriptionID      subscriptionID
     * @param redundantSubOfferID redundantSubOfferID
     */
    void showCallerIdSubscriptionSuccessFirstTimePromoteTelenor(Context context, int subscriptionID, String redundantSubOfferID, SubscriptionDetails allowedSubscription);

    /**
     * Buy a telenor subscription, as you are currently not subscribed AND have a subscription in playstore
     *
     * @param context             context
     * @param subscriptionID      subscriptionID
     * @param redundantSubOffer      redundantSubOffer
     */
    void showPlaystoreCallerIdSubscriptionNeeded(Context context, int subscriptionID, SubscriptionDetails redundantSubOffer);

    /**
     * Cancel a subscription, as you are currently subscribed to TELENOR
     *
     * @param context             context
     * @param subscriptionID      subscriptionID
     * @param redundantSubOffer      redundantSubOffer
     */
    void showPlaystoreSubscriptionDeactivated(Context context, int subscriptionID, SubscriptionDetails redundantSubOffer);

    /**
     * Buy a telenor subscription, as you are currently not subscribed AND have a subscription in playstore
     *
     * @param context             context
     * @param subscriptionID      subscriptionID
     * @param offerDetail      offerDetail
     */
    void showTelenorCallerIdSubscriptionNeeded(Context context, int subscriptionID, SubscriptionDetails offerDetail);

    /**
     * Cancel a subscription, as you are currently subscribed to TELENOR
     *
     * @param context             context
     * @param subscriptionID      subscriptionID

     */
    void showTelenorSubscriptionDeactivated(Context context, int subscriptionID , SubscriptionDetails offerDetail);


}
