package app.domain

import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import se.melterel.contactsync.log.LogFacade
import se.melterel.contactsync.telenorcommonlibrary.entity.CallerIDErrorCode
import se.melterel.contactsync.telenorcommonlibrary.entity.SubscriptionDetails
import se.melterel.contactsync.telenorcommonlibrary.usecase.BuyTelenorSubscriptionInteractor
import se.melterel.contactsync.telenorcommonlibrary.usecase.FetchSubscriptionInteractor
import se.melterel.contactsync.telenorcommonlibrary.usecase.SmsInteractor
import se.melterel.contactsync.telenorcommonlibrary.usecase.SmsPurchaseTrackInteractor

/**
 * Buys the operator subscription by SMS: opens the messaging app with the order SMS (its recipient
 * and text from the string resources that BillingModule hands in), then asks the
 * operator backend (through the "telenor" fetcher) every [POLL_INTERVAL_MILLIS] until it reports a
 * subscription, for at most [MAX_POLLS] tries. Only a backend-confirmed subscription counts as
 * purchased. The callback is called once, on the main thread. A new execute supersedes a running
 * one, whose callback then gets subscriptionPurchaseCancelled.
 */
class BuyTelenorSubscriptionInteractorImpl(
    private val smsInteractor: SmsInteractor,
    private val fetchSubscriptionInteractor: FetchSubscriptionInteractor,
    private val smsPurchaseTrackInteractor: SmsPurchaseTrackInteractor,
    private val orderSmsRecipient: String,
    private val orderSmsText: String,
) : BuyTelenorSubscriptionInteractor, LogFacade {

    // The poll only waits and asks; each backend check runs on the fetcher's own thread.
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var pollJob: Job? = null

    @Synchronized
    override fun execute(callback: BuyTelenorSubscriptionInteractor.Callback) {
        pollJob?.cancel()

        if (orderSmsRecipient.isEmpty() || orderSmsText.isEmpty()) {
            logger.error("No operator order SMS number or text is configured; cannot buy by SMS")
            pollJob = scope.launch { notifyCancelled(callback) }
            return
        }

        if (!smsInteractor.sendSms(null, orderSmsRecipient, orderSmsText)) {
            logger.warn("Could not open the messaging app for the order SMS")
            pollJob = scope.launch { notifyCancelled(callback) }
            return
        }
        smsPurchaseTrackInteractor.trackCallerIDSubscriptionSMSSent()

        pollJob = scope.launch {
            var confirmed = false
            try {
                for (attempt in 1..MAX_POLLS) {
                    delay(POLL_INTERVAL_MILLIS)
                    if (isSubscriptionConfirmed()) {
                        logger.info("SMS purchase confirmed after $attempt tries")
                        smsPurchaseTrackInteractor.trackCallerIDSubscriptionSMSPurchaseSuccess(attempt)
                        confirmed = true
                        break
                    }
                }
                if (!confirmed) {
                    logger.info("SMS purchase not confirmed after $MAX_POLLS tries")
                    smsPurchaseTrackInteractor.trackCallerIDSubscriptionSMSPurchaseTimedOut()
                }
            } finally {
                // Also runs when a newer execute cancelled this poll.
                withContext(NonCancellable + Dispatchers.Main) {
                    if (confirmed) callback.subscriptionPurchased() else callback.subscriptionPurchaseCancelled()
                }
            }
        }
    }

    private suspend fun notifyCancelled(callback: BuyTelenorSubscriptionInteractor.Callback) {
        withContext(NonCancellable + Dispatchers.Main) {
            callback.subscriptionPurchaseCancelled()
        }
    }

    /**
     * One backend check. Only a reported subscription is true; no subscription, an unknown user
     * and errors are false, so the poll tries again.
     */
    private suspend fun isSubscriptionConfirmed(): Boolean = suspendCancellableCoroutine { continuation ->
        // The operator fetcher reads the user's subscription from the backend and needs no ids.
        fetchSubscriptionInteractor.execute(mutableListOf(), object : FetchSubscriptionInteractor.Callback {
            override fun onSuccess(subscriptionID: String) {
                if (continuation.isActive) continuation.resume(true)
            }

            override fun onFailedToExecute(callerIDErrorCode: CallerIDErrorCode) {
                logger.debug("SMS purchase check failed: $callerIDErrorCode")
                if (continuation.isActive) continuation.resume(false)
            }

            override fun onFailedNoSubscriptions(subscriptionDetails: SubscriptionDetails) {
                if (continuation.isActive) continuation.resume(false)
            }

            override fun onNoSuchUser() {
                if (continuation.isActive) continuation.resume(false)
            }
        })
    }

    private companion object {
        val POLL_INTERVAL_MILLIS = TimeUnit.SECONDS.toMillis(10)
        const val MAX_POLLS = 6
    }
}
