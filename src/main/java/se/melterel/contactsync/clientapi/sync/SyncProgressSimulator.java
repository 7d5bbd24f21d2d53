package se.melterel.contactsync.clientapi.sync;

/**
 * Produces a slowly rising progress while a sync waits for the server, so the progress shown
 * moves before real item counts are known.
 */
public interface SyncProgressSimulator {

    /**
     * Receives each simulated progress value, in percent.
     */
    interface ProgressListener {
        void onProgress(int progress);
    }

    /**
     * Starts emitting from startProgress towards, but never reaching, maxProgress. A running
     * simulation is stopped first.
     */
    void start(int startProgress, int maxProgress, ProgressListener listener);

    /**
     * Stops the simulation. No value is emitted after this returns.
     */
    void stop();

    boolean isRunning();
}
