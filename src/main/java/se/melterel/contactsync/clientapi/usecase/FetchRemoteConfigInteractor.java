package se.melterel.contactsync.clientapi.usecase;

import java.util.List;
import java.util.Map;

/**
 * Fetches the remote config and reads the requested values.
 */
public interface FetchRemoteConfigInteractor {

    /**
     * @param ids      remote config keys to read
     * @param callback called once with each key mapped to its value
     */
    void queryRemoteValues(List<String> ids, Callback callback);

    interface Callback {
        void onFetchComplete(Map<String, String> values);
    }
}
