/*
 * Decides a user's Play Store subscription state for a list of accepted product ids, given in
 * order of preference. execute first asks for the purchased subscriptions, and asks which products
 * are on sale only when none of the purchases is accepted. Each answer goes through a
 * OnceCallback, which also serves as the timeout posted on the main looper. The caller therefore
 * hears only the first outcome, whichever of a reply or the timer claims it first.
 */
package se.melterel.contactsync.telenorcommonlibrary.domain;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.melterel.contactsync.telenorcommonlibrary.billing.BillingApi;
import se.melterel.contactsync.telenorcommonlibrary.entity.CallerIDErrorCode;
import se.melterel.contactsync.telenorcommonlibrary.entity.SubscriptionDetails;
import se.melterel.contactsync.telenorcommonlibrary.usecase.FetchSubscriptionInteractor;
import se.melterel.contactsync.telenorcommonlibrary.usecase.QueryAvailableSubscriptionsInteractor;
import se.melterel.contactsync.telenorcommonlibrary.usecase.QueryPurchasedSubscriptionsInteractor;

/**
 * Looks up the user's Play Store subscription among the accepted ids. A verified purchase of one
 * of them is a success; otherwise the first accepted id on sale is reported as the missing
 * subscription. When the Play Store cannot answer, or does not answer within
 * {@link #TIMEOUT_MILLIS}, the result is a failure and never a subscription.
 */
public class FetchSubscriptionPlaystore implements FetchSubscriptionInteractor {

    private static final Logger LOGGER = LoggerFactory.getLogger(FetchSubscriptionPlaystore.class);

    /**
     * Thirty seconds, that is 30000 ms; package-private so that code in the same package can read
     * it.
     */
    static final long TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(30);

    private final QueryAvailableSubscriptionsInteractor mQueryAvailableSubscriptionsInteractor;
    private final QueryPurchasedSubscriptionsInteractor mQueryPurchasedSubscriptionsInteractor;
    private final BillingApi mBillingApi;
    /**
     * Posting here makes the timeout run on the main thread, whichever thread started the check.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * The converter is not needed here: the billing API already converts its replies with the
     * shared instance.
     */
    public FetchSubscriptionPlaystore(QueryAvailableSubscriptionsInteractor queryAvailableSubscriptionsInteractor,
                                      QueryPurchasedSubscriptionsInteractor queryPurchasedSubscriptionsInteractor,
                                      BillingApi billingApi,
                                      BillingDomainConverter billingDomainConverter) {
        mQueryAvailableSubscriptionsInteractor = queryAvailableSubscriptionsInteractor;
        mQueryPurchasedSubscriptionsInteractor = queryPurchasedSubscriptionsInteractor;
        mBillingApi = billingApi;
    }

    @Override
    public void execute(final List<String> subscriptionIDs, Callback callback) {
        // A fresh wrapper per call, so the once-only flag and the timeout belong to this request
        // alone.
        final OnceCallback onceCallback = new OnceCallback(callback);

        // Fails before the timer is posted, so no timeout stays pending for a request that has
        // already answered.
        if (subscriptionIDs == null || subscriptionIDs.isEmpty()) {
            onceCallback.onFailedToExecute(CallerIDErrorCode.NO_AVAILABLE_PLAYSTORE_SKUS);
            return;
        }

        // Posted before the query so that the timer covers the whole check; whichever answer
        // claims first removes it.
        mHandler.postDelayed(onceCallback, TIMEOUT_MILLIS);

        mQueryPurchasedSubscriptionsInteractor.execute(mBillingApi, new QueryPurchasedSubscriptionsInteractor.Callback() {
            @Override
            public void activeSubscriptions(List<String> subscriptionIds) {
                // Preference order decides between several accepted purchases: with accepted [a,
                // b] and active [b, a], the result is a.
                for (String acceptedId : subscriptionIDs) {
                    if (subscriptionIds.contains(acceptedId)) {
                        onceCallback.onSuccess(acceptedId);
                        return;
                    }
                }
                LOGGER.info("Active Play Store subscriptions {} are not among the accepted ids", subscriptionIds);
                // A purchase of a product that is not accepted counts as none, so the check goes
                // on to what is on sale.
                queryAvailableSubscription(subscriptionIDs, onceCallback);
            }

            @Override
            public void noActiveSubscription() {
                queryAvailableSubscription(subscriptionIDs, onceCallback);
            }

            @Override
            public void subscriptionCheckFailed(CallerIDErrorCode errorCode) {
                // The purchase check's own error code passes through unchanged.
                onceCallback.onFailedToExecute(errorCode);
            }
        });
    }

    private void queryAvailableSubscription(final List<String> subscriptionIDs, final OnceCallback onceCallback) {
        mQueryAvailableSubscriptionsInteractor.execute(subscriptionIDs, mBillingApi, new QueryAvailableSubscriptionsInteractor.Callback() {
            @Override
            public void subscriptionsAvailable(List<SubscriptionDetails> subscriptionDetails) {
                // The accepted ids are in order of preference; the store may list them otherwise.
                for (String acceptedId : subscriptionIDs) {
                    // Example: accepted [a, b] and a store listing of [b, a] report a as the
                    // missing subscription.
                    for (SubscriptionDetails details : subscriptionDetails) {
                        if (acceptedId.equals(details.getProductID())) {
                            onceCallback.onFailedNoSubscriptions(details);
                            return;
                        }
                    }
                }
                // Reached when none of the accepted ids is on sale, including when the listing is
                // empty.
                onceCallback.onFailedToExecute(CallerIDErrorCode.NO_AVAILABLE_PLAYSTORE_SKUS);
            }

            @Override
            public void subscriptionCheckFailed() {
                // A failed availability query gets the same code as an empty listing, not
                // NO_PLAYSTORE_CONNECTION.
                onceCallback.onFailedToExecute(CallerIDErrorCode.NO_AVAILABLE_PLAYSTORE_SKUS);
            }
        });
    }

    /**
     * Passes on the first answer only and drops later ones. As a Runnable it is the timeout, which
     * answers NO_PLAYSTORE_CONNECTION if nothing came before.
     */
    private class OnceCallback implements Callback, Runnable {
        private final Callback mCallback;
        /**
         * compareAndSet on this flag picks a single winner between the timeout and the billing
         * replies, even when they race from different threads.
         */
        private final AtomicBoolean mAnswered = new AtomicBoolean(false);

        OnceCallback(Callback callback) {
            mCallback = callback;
        }

        /**
         * The first caller sets the flag and drops the pending timeout; removing it is harmless
         * when the timeout itself is the caller.
         */
        private boolean claim() {
            if (mAnswered.compareAndSet(false, true)) {
                mHandler.removeCallbacks(this);
                return true;
            }
            return false;
        }

        @Override
        public void run() {
            if (claim()) {
                LOGGER.warn("Play Store subscription check timed out");
                // No reply within the time limit is reported as a lost store connection.
                mCallback.onFailedToExecute(CallerIDErrorCode.NO_PLAYSTORE_CONNECTION);
            }
        }

        @Override
        public void onSuccess(String subscriptionID) {
            if (claim()) {
                mCallback.onSuccess(subscriptionID);
            }
        }

        @Override
        public void onFailedToExecute(CallerIDErrorCode callerIDErrorCode) {
            if (claim()) {
                mCallback.onFailedToExecute(callerIDErrorCode);
            }
        }

        @Override
        public void onFailedNoSubscriptions(SubscriptionDetails subscriptionDetails) {
            if (claim()) {
                mCallback.onFailedNoSubscriptions(subscriptionDetails);
            }
        }

        /**
         * Forwarded under the same first-answer rule as the other callbacks.
         */
        @Override
        public void onNoSuchUser() {
            if (claim()) {
                mCallback.onNoSuchUser();
            }
        }
    }
}
