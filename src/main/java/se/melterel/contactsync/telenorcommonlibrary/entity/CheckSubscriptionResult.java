package se.melterel.contactsync.telenorcommonlibrary.entity;

import android.text.TextUtils;

/**
 * The combined answer of the operator and Play Store subscription checks. A subscription id from
 * either source means the user has premium. Without one, the result is an error unless the user's
 * side (operator for operator users, Play Store for the others) named the subscription on offer.
 * An operator user whose Play Store check failed is treated as having no Play Store purchase.
 * Built with {@link Builder}; immutable afterwards.
 */
public class CheckSubscriptionResult {

    private final String mTelenorSubscriptionId;
    private final String mPlaystoreSubscriptionId;
    private final CallerIDErrorCode mTelenorError;
    private final CallerIDErrorCode mPlaystoreError;
    private final SubscriptionDetails mMissingTelenorSubscription;
    private final SubscriptionDetails mMissingPlaystoreSubscription;
    private final boolean mTelenorUser;

    private CheckSubscriptionResult(Builder builder) {
        mTelenorSubscriptionId = builder.mTelenorSubscriptionId;
        mPlaystoreSubscriptionId = builder.mPlaystoreSubscriptionId;
        mTelenorError = builder.mTelenorError;
        mPlaystoreError = builder.mPlaystoreError;
        mMissingTelenorSubscription = builder.mMissingTelenorSubscription;
        mMissingPlaystoreSubscription = builder.mMissingPlaystoreSubscription;
        mTelenorUser = builder.mTelenorUser;
    }

    public String getTelenorSubscriptionId() {
        return mTelenorSubscriptionId;
    }

    public String getPlaystoreSubscriptionId() {
        return mPlaystoreSubscriptionId;
    }

    public boolean isTelenorUser() {
        return mTelenorUser;
    }

    public boolean hasTelenorSubscription() {
        return !TextUtils.isEmpty(mTelenorSubscriptionId);
    }

    public boolean hasPlaystoreSubscription() {
        return !TextUtils.isEmpty(mPlaystoreSubscriptionId);
    }

    public boolean hasSubscription() {
        return hasTelenorSubscription() || hasPlaystoreSubscription();
    }

    /**
     * Both an operator and a Play Store subscription: the Play Store one can be cancelled.
     */
    public boolean hasRedundantSubscription() {
        return hasTelenorSubscription() && hasPlaystoreSubscription();
    }

    /**
     * An operator user paying through the Play Store, who could move to the operator offer.
     */
    public boolean shouldChangeToTelenor() {
        return mTelenorUser && hasPlaystoreSubscription() && !hasTelenorSubscription();
    }

    /**
     * The subscription to offer a user without one: the operator offer for operator users, the
     * Play Store offer for the others. Null only when {@link #hasError()} is true or the user has
     * a subscription.
     */
    public SubscriptionDetails getMissingSubscription() {
        return mTelenorUser ? mMissingTelenorSubscription : mMissingPlaystoreSubscription;
    }

    /**
     * True when no subscription was found and the state cannot be told: the operator check failed,
     * or the user's side named no offer (for a Play Store user, a failed Play Store check).
     */
    public boolean hasError() {
        if (hasSubscription()) {
            return false;
        }
        return mTelenorError != null || getMissingSubscription() == null;
    }

    /**
     * The operator error first, then the Play Store one. Never null when {@link #hasError()} is
     * true; null when the result has no error.
     */
    public CallerIDErrorCode getError() {
        if (mTelenorError != null) {
            return mTelenorError;
        }
        if (mPlaystoreError != null) {
            return mPlaystoreError;
        }
        return hasError() ? CallerIDErrorCode.NO_AVAILABLE_PLAYSTORE_SKUS : null;
    }

    /**
     * Unset ids and errors stay null; the user counts as no operator user unless set.
     */
    public static class Builder {
        private String mTelenorSubscriptionId;
        private String mPlaystoreSubscriptionId;
        private CallerIDErrorCode mTelenorError;
        private CallerIDErrorCode mPlaystoreError;
        private SubscriptionDetails mMissingTelenorSubscription;
        private SubscriptionDetails mMissingPlaystoreSubscription;
        private boolean mTelenorUser;

        public Builder setTelenorSubscriptionId(String telenorSubscriptionId) {
            mTelenorSubscriptionId = telenorSubscriptionId;
            return this;
        }

        public Builder setPlaystoreSubscriptionId(String playstoreSubscriptionId) {
            mPlaystoreSubscriptionId = playstoreSubscriptionId;
            return this;
        }

        public Builder setTelenorError(CallerIDErrorCode telenorError) {
            mTelenorError = telenorError;
            return this;
        }

        public Builder setPlaystoreError(CallerIDErrorCode playstoreError) {
            mPlaystoreError = playstoreError;
            return this;
        }

        public Builder setMissingTelenorSubscription(SubscriptionDetails missingTelenorSubscription) {
            mMissingTelenorSubscription = missingTelenorSubscription;
            return this;
        }

        public Builder setMissingPlaystoreSubscription(SubscriptionDetails missingPlaystoreSubscription) {
            mMissingPlaystoreSubscription = missingPlaystoreSubscription;
            return this;
        }

        public Builder setTelenorUser(boolean telenorUser) {
            mTelenorUser = telenorUser;
            return this;
        }

        public CheckSubscriptionResult build() {
            return new CheckSubscriptionResult(this);
        }
    }
}
