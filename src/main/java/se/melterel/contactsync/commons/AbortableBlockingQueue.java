package se.melterel.contactsync.commons;

import java.util.LinkedList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * FIFO queue; take() blocks until an element arrives or abort() is called. All access holds this
 * object's monitor.
 */
public class AbortableBlockingQueue<T> {

    private final static Logger logger = LoggerFactory.getLogger(AbortableBlockingQueue.class);

    private LinkedList<T> mQueue;
    private volatile boolean mAborted;
    private String mName;

    public AbortableBlockingQueue(final String name) {
        mQueue = new LinkedList<>();
        mAborted = false;
        mName = name;
    }

    public AbortableBlockingQueue() {
        this("");
    }

    /**
     * Take first element from the Queue. Wait until an element is available
     *
     * @return object from the queue, or null if queue was emptied and aborted
     */
    public synchronized T take() {

        // After abort, take() returns null at once, even with elements still queued.
        if (mAborted) {
            // already aborted
            return null;
        }

        while (mQueue.isEmpty()) {
            try {
                // An interrupt is only logged; the loop keeps waiting while empty and not aborted.
                wait();
            } catch (InterruptedException e) {
                logger.debug("[QUEUE " + mName + "] Wait was interrupted");
            }
            // A taker woken by abort returns null; one woken by put takes the element.
            if (mQueue.isEmpty() && mAborted) {
                // queue was emptied and aborted
                return null;
            }
        }

        return mQueue.removeFirst();
    }

    /**
     * Add an element to the queue, notify any waiting threads (if any)
     */
    public synchronized void put(final T object) {
        // check if object is NULL, if so do not add
        if (object == null) {
            return;
        }

        // Elements put after abort are dropped.
        if(mAborted) {
            return;
        }

        mQueue.addLast(object);

        // Wakes every waiter; each rechecks emptiness, so only one gets this element.
        notifyAll();
    }

    /**
     * Abort the queue. Notify all waiting threads
     */
    public synchronized void abort() {

        // turn on aborted flag
        mAborted = true;

        // notify any threads waiting
        notifyAll();
    }

    /**
     * Get number of elements in the queue
     */
    public synchronized int getSize() {
        return mQueue.size();
    }

}
