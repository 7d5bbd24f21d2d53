package se.melterel.contactsync.telenorcommonlibrary.usecase;

import java.util.List;

import se.melterel.contactsync.telenorcommonlibrary.entity.RemoteSubscriptionRequest;

/**
 * Reads from remote configuration whether premium needs a subscription and which ids count.
 */
public interface QuerySubscriptionRequiredInteractor {

    void execute(RemoteSubscriptionRequest remoteSubscriptionRequest, Callback callback);

    interface Callback {
        void subscriptionRequired(List<String> remoteSubscriptionIds);

        void subscriptionNotRequired();

        void checkFailed();
    }
}
