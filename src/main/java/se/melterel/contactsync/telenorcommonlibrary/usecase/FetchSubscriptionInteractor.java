package se.melterel.contactsync.telenorcommonlibrary.usecase;

import java.util.List;

import se.melterel.contactsync.telenorcommonlibrary.entity.CallerIDErrorCode;
import se.melterel.contactsync.telenorcommonlibrary.entity.SubscriptionDetails;

/**
 * Looks up the user's subscription at one source (the operator backend or the Play Store).
 * Each execute ends in exactly one callback.
 */
public interface FetchSubscriptionInteractor {

    /**
     * @param subscriptionIDs the subscription ids the app accepts, as configured remotely
     */
    void execute(List<String> subscriptionIDs, Callback callback);

    interface Callback {
        /**
         * The user holds the subscription with this id.
         */
        void onSuccess(String subscriptionID);

        /**
         * The source could not answer; the user's state is unknown.
         */
        void onFailedToExecute(CallerIDErrorCode callerIDErrorCode);

        /**
         * The user holds no subscription; subscriptionDetails describes the one on offer.
         */
        void onFailedNoSubscriptions(SubscriptionDetails subscriptionDetails);

        /**
         * The source does not know the user.
         */
        void onNoSuchUser();
    }
}
