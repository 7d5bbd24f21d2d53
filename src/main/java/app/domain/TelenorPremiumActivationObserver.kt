/*
 * Reacts to caller ID subscription activation changes. Activation leaves the "CallerIDCandidates"
 * remote-message topic and schedules the subscription check worker. Deactivation rejoins that
 * topic and deschedules the worker, so each handler reverses the other.
 */
package app.domain

import app.job.jobs.SubscriptionCheckWorkerScheduler
import app.repository.CallerIdSubscriptionRepository
import se.melterel.contactsync.telenorcommonlibrary.remotemessage.RemoteMessagingInterface

class TelenorPremiumActivationObserver(
    private val mRemoteMessagingInterface: RemoteMessagingInterface,
    private val mSubscriptionCheckWorkerScheduler: SubscriptionCheckWorkerScheduler,
) : CallerIdSubscriptionRepository.ActivationObserver {

    override fun onActivated() {
        mRemoteMessagingInterface.unsubscribeFromTopic("CallerIDCandidates")
        mSubscriptionCheckWorkerScheduler.scheduleSubscriptionCheckWorker()
    }

    override fun onDeactivated() {
        mRemoteMessagingInterface.subscribeToTopic("CallerIDCandidates")
        mSubscriptionCheckWorkerScheduler.descheduleSubscriptionCheckWorker()
    }
}
