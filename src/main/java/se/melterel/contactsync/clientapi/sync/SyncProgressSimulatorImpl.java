package se.melterel.contactsync.clientapi.sync;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Emits every {@link #TICK_MILLIS} ms, each time covering a fixed share of the distance left to
 * the maximum, so the simulated progress slows down as it nears the maximum and never reaches it.
 * Values are emitted on a background thread and only when they change.
 */
public class SyncProgressSimulatorImpl implements SyncProgressSimulator {

    static final long TICK_MILLIS = 500;
    /** Share of the remaining distance covered per tick. */
    static final double STEP_FRACTION = 0.1;

    private final ScheduledExecutorService mExecutor = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "SyncProgressSimulator");
        thread.setDaemon(true);
        return thread;
    });

    private ScheduledFuture<?> mTask;
    private int mGeneration;

    @Override
    public synchronized void start(int startProgress, int maxProgress, ProgressListener listener) {
        stop();
        final int generation = ++mGeneration;
        final int max = Math.max(startProgress, maxProgress);
        final double[] progress = {startProgress};
        final int[] lastEmitted = {-1};

        mTask = mExecutor.scheduleWithFixedDelay(() -> {
            int value = (int) progress[0];
            synchronized (this) {
                if (generation != mGeneration) {
                    return;
                }
                // Stays one below the maximum, so the real result always has the last step.
                if (value != lastEmitted[0] && value < max) {
                    lastEmitted[0] = value;
                    listener.onProgress(value);
                }
            }
            progress[0] += (max - progress[0]) * STEP_FRACTION;
        }, 0, TICK_MILLIS, TimeUnit.MILLISECONDS);
    }

    @Override
    public synchronized void stop() {
        // Bumping the generation makes a tick that is already running skip its emit.
        mGeneration++;
        if (mTask != null) {
            mTask.cancel(false);
            mTask = null;
        }
    }

    @Override
    public synchronized boolean isRunning() {
        return mTask != null;
    }
}
