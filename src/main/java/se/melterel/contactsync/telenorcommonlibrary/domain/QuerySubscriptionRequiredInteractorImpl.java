/*
 * Decides from remote config whether a subscription is required. A free-access boolean flag is
 * checked first, and when it is true the callback hears that no subscription is needed. Otherwise
 * a comma-separated string of subscription IDs is read and split into the list passed to
 * subscriptionRequired.
 */
package se.melterel.contactsync.telenorcommonlibrary.domain;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

import se.melterel.contactsync.remoteconfig.RemoteConfigRepository;
import se.melterel.contactsync.telenorcommonlibrary.entity.RemoteSubscriptionRequest;
import se.melterel.contactsync.telenorcommonlibrary.usecase.QuerySubscriptionRequiredInteractor;

public class QuerySubscriptionRequiredInteractorImpl implements QuerySubscriptionRequiredInteractor {

    final private RemoteConfigRepository mRemoteConfigRepository;

    public QuerySubscriptionRequiredInteractorImpl(RemoteConfigRepository remoteConfigRepository) {
        mRemoteConfigRepository = remoteConfigRepository;
    }

    @Override
    public void execute(RemoteSubscriptionRequest remoteSubscriptionRequest, Callback callback){
        // A null or empty request fails the check before any config is read.
        if(remoteSubscriptionRequest == null || remoteSubscriptionRequest.isEmpty()) {
            callback.checkFailed();
            return;
        }

        // The free flag is only read when its key is non-empty; a false flag falls through to the
        // ID lookup.
        if(!remoteSubscriptionRequest.getSubscriptionFreeIdentifier().isEmpty() && mRemoteConfigRepository.getBooleanSync(remoteSubscriptionRequest.getSubscriptionFreeIdentifier())){
            callback.subscriptionNotRequired();
            return;
        }

        if(!remoteSubscriptionRequest.getSubscriptionIdentifier().isEmpty()){
            String remoteConfigValue = mRemoteConfigRepository.getStringSync(remoteSubscriptionRequest.getSubscriptionIdentifier());
            // A null or empty config string means no IDs are set up, which is reported as a failed
            // check.
            if(TextUtils.isEmpty(remoteConfigValue)) {
                callback.checkFailed();
                return;
            }
            callback.subscriptionRequired(getIdsFromRemoteValue(remoteConfigValue, ","));
        }
    }

    /**
     * Example: " sub_a, sub_b, " with delimiter "," becomes "sub_a,sub_b," and then ["sub_a",
     * "sub_b"], since split drops trailing empty strings. The delimiter is read as a regex, and
     * the returned list has a fixed size.
     */
    protected List<String> getIdsFromRemoteValue(String remoteValue, String delimiter) {
        String ids = removeWhiteSpaces(remoteValue);
        return Arrays.asList(ids.split(delimiter));
    }

    /**
     * Only the space character is removed; tabs and other whitespace stay.
     */
    protected String removeWhiteSpaces(final String inputString) {
        return inputString.replace(" ", "");
    }
}
