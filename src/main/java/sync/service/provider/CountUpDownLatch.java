package sync.service.provider;

/**
 * A latch that counts up as requests start and down as they end; {@link #await(long)} waits until
 * the count is back at zero.
 */
public class CountUpDownLatch {
    private int mCount;

    public synchronized void countUp() {
        mCount++;
    }

    public synchronized void countDown() {
        if (mCount > 0 && --mCount == 0) {
            notifyAll();
        }
    }

    /** Waits at most {@code timeoutMs}; returns whether the count reached zero. */
    public synchronized boolean await(long timeoutMs) throws InterruptedException {
        final long end = System.currentTimeMillis() + timeoutMs;
        long left;
        while (mCount > 0 && (left = end - System.currentTimeMillis()) > 0) {
            wait(left);
        }
        return mCount == 0;
    }
}
