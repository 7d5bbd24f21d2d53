package se.melterel.contactsync.sync.service;

/**
 * Decides how long the sync client waits before posting a SyncML message again, and how often it
 * tries.
 */
public interface BackoffService {

    /**
     * @return the number of retries allowed after the first attempt.
     */
    int getMaxNumberOfRetries();

    /**
     * Delay before a retry after a network failure.
     *
     * @param retry the retry about to be made, starting at 1.
     */
    long getNetworkErrorBackoffMillis(int retry);

    /**
     * Delay before a retry after the server answered that it is busy.
     */
    long getServerBusyBackoffMillis();

    /**
     * Delay before the first post to a URL. Non-zero when the server asked the client, in the
     * URL, to back off before sending.
     */
    long getInitialDelayMillis(String url);
}
