package se.melterel.contactsync.sync.service;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

/**
 * Keeps the server's sync session alive while the client is busy between two SyncML messages
 * (for example while it writes a large batch of server changes to the contacts database). While
 * started, the session URL is pinged at a fixed interval on a background thread.
 */
public class PingSyncService {

    private static final Logger LOGGER = LoggerFactory.getLogger(PingSyncService.class);

    /**
     * The first ping goes out one interval after start, so a client that answers quickly never
     * pings.
     */
    static final long PING_INTERVAL_SECONDS = 60;

    private final SyncServiceApi mSyncServiceApi;
    private final ScheduledExecutorService mScheduler = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "sync-ping");
        thread.setDaemon(true);
        return thread;
    });

    private ScheduledFuture<?> mPingTask;

    public PingSyncService(SyncServiceApi syncServiceApi) {
        mSyncServiceApi = syncServiceApi;
    }

    /**
     * Starts pinging the given URL, replacing any earlier ping. A null URL (an unparsable
     * response URI) only stops the earlier ping.
     */
    public synchronized void startPing(@Nullable HttpUrl pingUrl) {
        stopPing();
        if (pingUrl == null) {
            LOGGER.warn("No valid session url to ping.");
            return;
        }
        final String url = pingUrl.toString();
        mPingTask = mScheduler.scheduleWithFixedDelay(() -> ping(url),
                PING_INTERVAL_SECONDS, PING_INTERVAL_SECONDS, TimeUnit.SECONDS);
    }

    /**
     * Stops pinging. A ping already on its way is not cancelled.
     */
    public synchronized void stopPing() {
        if (mPingTask != null) {
            mPingTask.cancel(false);
            mPingTask = null;
        }
    }

    private void ping(String url) {
        try {
            Response<Void> response = mSyncServiceApi.ping(url).execute();
            LOGGER.debug("Ping of sync session answered with {}.", response.code());
        } catch (IOException | RuntimeException e) {
            // A failed ping is only logged; the next one is still scheduled.
            LOGGER.warn("Ping of sync session failed: {}", e.getMessage());
        }
    }
}
