package se.melterel.contactsync.telenorcommonlibrary.entity;

import java.util.Collections;
import java.util.List;

/**
 * The product ids of the user's verified Play Store purchases; empty when there are none.
 */
public class PurchaseResponse {

    private final List<String> mSubscriptionIds;

    public PurchaseResponse(List<String> subscriptionIds) {
        mSubscriptionIds = subscriptionIds != null
                ? Collections.unmodifiableList(subscriptionIds)
                : Collections.<String>emptyList();
    }

    public List<String> getSubscriptionIds() {
        return mSubscriptionIds;
    }
}
