package se.melterel.contactsync.sync.service;

import okhttp3.HttpUrl;

/**
 * Up to five retries. Network failures back off exponentially from 5 s, doubling up to 40 s
 * (5, 10, 20, 40, 40 s); a busy server is retried after a constant 5 s. A URL carrying
 * {@code backoff=dobackoff} makes the client wait 5 s before its first post.
 */
public class BackoffServiceImpl implements BackoffService {

    private static final int MAX_NUMBER_OF_RETRIES = 5;
    private static final long START_BACKOFF_MILLIS = 5000;
    private static final long MAX_BACKOFF_MILLIS = 40000;
    private static final long CONSTANT_BACKOFF_MILLIS = 5000;
    private static final String BACKOFF_PARAMETER = "backoff";
    private static final String BACKOFF_PARAMETER_VALUE = "dobackoff";

    @Override
    public int getMaxNumberOfRetries() {
        return MAX_NUMBER_OF_RETRIES;
    }

    @Override
    public long getNetworkErrorBackoffMillis(int retry) {
        long backoff = START_BACKOFF_MILLIS;
        for (int i = 1; i < retry && backoff < MAX_BACKOFF_MILLIS; i++) {
            backoff *= 2;
        }
        return Math.min(backoff, MAX_BACKOFF_MILLIS);
    }

    @Override
    public long getServerBusyBackoffMillis() {
        return CONSTANT_BACKOFF_MILLIS;
    }

    @Override
    public long getInitialDelayMillis(String url) {
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl != null && BACKOFF_PARAMETER_VALUE.equals(httpUrl.queryParameter(BACKOFF_PARAMETER))) {
            return CONSTANT_BACKOFF_MILLIS;
        }
        return 0;
    }
}
