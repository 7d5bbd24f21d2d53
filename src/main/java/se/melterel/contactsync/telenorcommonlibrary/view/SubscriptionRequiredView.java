/*
 * Callbacks a view implements to show whether a subscription is needed, receiving the purchasable
 * subscriptions when one is.
 */
package se.melterel.contactsync.telenorcommonlibrary.view;

import java.util.List;

import se.melterel.contactsync.telenorcommonlibrary.entity.SubscriptionDetails;

public interface SubscriptionRequiredView {
    void showSubscriptionRequired(List<SubscriptionDetails> availableSubscriptions);

    void showSubscriptionNotRequired();

    void showUseFreebee();
}
