package se.melterel.contactsync.telenorcommonlibrary.usecase;

import javax.inject.Inject;

import app.job.jobs.SubscriptionCheckWorkerScheduler;

/**
 * The recurring check of the caller-id subscription, as the older maintenance sees it: run today
 * by the subscription check worker.
 */
public class SubscriptionCheckJobInteractor {

    private final SubscriptionCheckWorkerScheduler mSubscriptionCheckWorkerScheduler;

    @Inject
    public SubscriptionCheckJobInteractor(SubscriptionCheckWorkerScheduler subscriptionCheckWorkerScheduler) {
        mSubscriptionCheckWorkerScheduler = subscriptionCheckWorkerScheduler;
    }

    /**
     * Stops the weekly check until it is scheduled again.
     */
    public void cancelRecurringCheck() {
        mSubscriptionCheckWorkerScheduler.descheduleSubscriptionCheckWorker();
    }
}
