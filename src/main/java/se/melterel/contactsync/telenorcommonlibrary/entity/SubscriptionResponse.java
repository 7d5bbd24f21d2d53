/*
 * Keeps the offered subscriptions as a read-only list that is never null.
 */
package se.melterel.contactsync.telenorcommonlibrary.entity;

import java.util.Collections;
import java.util.List;

/**
 * The Play Store subscriptions that can be bought, with their prices.
 */
public class SubscriptionResponse {

    private final List<SubscriptionDetails> mSkuListDetails;

    public SubscriptionResponse(List<SubscriptionDetails> skuListDetails) {
        // A null argument becomes an empty list; a non-null list is only wrapped, so the caller's
        // later changes to it still show.
        mSkuListDetails = skuListDetails != null
                ? Collections.unmodifiableList(skuListDetails)
                : Collections.<SubscriptionDetails>emptyList();
    }

    public List<SubscriptionDetails> getSkuListDetails() {
        return mSkuListDetails;
    }
}
