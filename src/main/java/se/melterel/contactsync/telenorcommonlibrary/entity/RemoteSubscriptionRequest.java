package se.melterel.contactsync.telenorcommonlibrary.entity;

/**
 * Names the remote configuration keys to read: the list of accepted subscription ids and the flag
 * that makes premium free for everyone. Unset keys are empty strings.
 */
public class RemoteSubscriptionRequest {

    private String mSubscriptionIdentifier = "";
    private String mSubscriptionFreeIdentifier = "";

    public String getSubscriptionIdentifier() {
        return mSubscriptionIdentifier;
    }

    public void setSubscriptionIdentifier(String subscriptionIdentifier) {
        mSubscriptionIdentifier = subscriptionIdentifier != null ? subscriptionIdentifier : "";
    }

    public String getSubscriptionFreeIdentifier() {
        return mSubscriptionFreeIdentifier;
    }

    public void setSubscriptionFreeIdentifier(String subscriptionFreeIdentifier) {
        mSubscriptionFreeIdentifier = subscriptionFreeIdentifier != null ? subscriptionFreeIdentifier : "";
    }

    /**
     * True when neither key is set.
     */
    public boolean isEmpty() {
        return mSubscriptionIdentifier.isEmpty() && mSubscriptionFreeIdentifier.isEmpty();
    }
}
