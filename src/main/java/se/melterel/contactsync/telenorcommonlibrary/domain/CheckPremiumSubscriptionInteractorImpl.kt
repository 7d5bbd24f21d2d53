/*
 * Decides whether premium is needed and, if so, which subscription the user holds. execute first
 * turns the callback-based remote-settings query into a suspension that yields the accepted
 * subscription ids and a required flag. When ids are present, it runs the two fetch interactors
 * concurrently on defaultDispatcher and merges both outcomes into one CheckSubscriptionResult.
 * Only a successful merged result is reported to the event tracker; the other results are returned
 * without tracking.
 */
package se.melterel.contactsync.telenorcommonlibrary.domain

import androidx.core.os.bundleOf
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.supervisorScope
import se.melterel.contactsync.analytics.EventTracker
import se.melterel.contactsync.analytics.EventType
import se.melterel.contactsync.analytics.Events
import se.melterel.contactsync.telenorcommonlibrary.entity.CallerIDErrorCode
import se.melterel.contactsync.telenorcommonlibrary.entity.CheckSubscriptionResult
import se.melterel.contactsync.telenorcommonlibrary.entity.RemoteSubscriptionRequest
import se.melterel.contactsync.telenorcommonlibrary.entity.SubscriptionDetails
import se.melterel.contactsync.telenorcommonlibrary.usecase.CheckPremiumSubscriptionInteractor
import se.melterel.contactsync.telenorcommonlibrary.usecase.CheckPremiumSubscriptionResult
import se.melterel.contactsync.telenorcommonlibrary.usecase.FetchSubscriptionInteractor
import se.melterel.contactsync.telenorcommonlibrary.usecase.QuerySubscriptionRequiredInteractor

/**
 * The two fetch interactors share one interface, so which one is treated as Telenor and which as
 * Playstore depends only on constructor argument order; defaultDispatcher defaults to
 * Dispatchers.IO.
 */
class CheckPremiumSubscriptionInteractorImpl constructor(
        private val querySubscriptionRequiredInteractor: QuerySubscriptionRequiredInteractor,
        private val fetchSubscriptionInteractorTelenor: FetchSubscriptionInteractor,
        private val fetchSubscriptionInteractorPlaystore: FetchSubscriptionInteractor,
        private val eventTracker: EventTracker,
        private val defaultDispatcher: CoroutineDispatcher = Dispatchers.IO


) : CheckPremiumSubscriptionInteractor {

    override suspend fun execute(): CheckPremiumSubscriptionResult {
        return coroutineScope {
            val remoteSettingRequest = RemoteSubscriptionRequest().apply {
                subscriptionIdentifier = "IAPIdentifier"
                subscriptionFreeIdentifier = "CallerIdFreeForAll"
            }

            // The coroutine stays suspended until the query calls back; any one callback must fire
            // exactly once, because a second resume throws IllegalStateException. checkFailed
            // yields null ids with required true, so it falls into the CheckFailed branch below.
            val (subscriptionIds, subscriptionRequired) = suspendCoroutine<Pair<List<String>?, Boolean>> { continuation ->
                querySubscriptionRequiredInteractor.execute(remoteSettingRequest, object : QuerySubscriptionRequiredInteractor.Callback {
                    override fun subscriptionRequired(remoteSubscriptionIds: List<String>) {
                        continuation.resume(remoteSubscriptionIds to true)
                    }

                    override fun subscriptionNotRequired() {
                        continuation.resume(null to false)
                    }

                    override fun checkFailed() {
                        continuation.resume(null to true)
                    }
                })
            }

            // The required flag is tested before the ids, so subscriptionNotRequired ends here.
            // Both checkFailed and subscriptionRequired with an empty list reach the
            // REMOTESETTING_CHECK_FAILED branch.
            if (!subscriptionRequired) {
                CheckPremiumSubscriptionResult.PremiumNotRequired
            } else if (subscriptionIds.isNullOrEmpty()) {
                CheckPremiumSubscriptionResult.CheckFailed(CallerIDErrorCode.REMOTESETTING_CHECK_FAILED)
            } else {
                // supervisorScope keeps one failing fetch from cancelling the other, but await
                // rethrows that failure, so it still leaves execute as an exception.
                val subscriptionResult = supervisorScope {

                    val fetchDetailsOfTelenor = async(defaultDispatcher) {
                        fetchSubscription(fetchSubscriptionInteractorTelenor, subscriptionIds)
                    }

                    val fetchDetailsOfPlaystore = async(defaultDispatcher) {
                        fetchSubscription(fetchSubscriptionInteractorPlaystore, subscriptionIds)

                    }

                    // Both results are awaited before merging, so the check takes as long as the
                    // slower source.
                    val telenorDetails = fetchDetailsOfTelenor.await()
                    val playstoreDetails = fetchDetailsOfPlaystore.await()

                    CheckSubscriptionResult.Builder()
                            .apply {
                                // Only non-null fields reach the builder. setTelenorUser is always
                                // called and receives false only after onNoSuchUser; Playstore
                                // details carry no user flag.
                                telenorDetails.subscriptionId?.let(::setTelenorSubscriptionId)
                                telenorDetails.errorCode?.let(::setTelenorError)
                                telenorDetails.missingSubscriptionDetails?.let(::setMissingTelenorSubscription)
                                setTelenorUser(telenorDetails.isUser)

                                playstoreDetails.subscriptionId?.let(::setPlaystoreSubscriptionId)
                                playstoreDetails.errorCode?.let(::setPlaystoreError)
                                playstoreDetails.missingSubscriptionDetails?.let(::setMissingPlaystoreSubscription)
                            }.build()
                            .let {
                                // A merged result with any error becomes CheckFailed carrying the
                                // builder's chosen error, otherwise the full result is wrapped.
                                if (it.hasError()) {
                                    CheckPremiumSubscriptionResult.CheckFailed(it.error)
                                } else {
                                    CheckPremiumSubscriptionResult.SubscriptionResult(it)
                                }
                            }
                }

                // Tracking runs only on this branch, after the result is built, so it never
                // changes what execute returns.
                subscriptionResult.also(::trackSubscriptionResult)
            }
        }
    }

    private fun trackSubscriptionResult(result: CheckPremiumSubscriptionResult) {
        when (result) {
            is CheckPremiumSubscriptionResult.SubscriptionResult -> {
                result.checkSubscriptionResult.run {
                    // The checks run in order, so a redundant subscription is reported as
                    // "SKU-IAP" even though it may also satisfy the later checks. No subscription
                    // of any kind gives an empty type.
                    val subType = when {
                        hasRedundantSubscription() -> "SKU-IAP"
                        hasPlaystoreSubscription() -> "IAP"
                        hasTelenorSubscription() -> "SKU"
                        else -> ""
                    }
                    eventTracker.trackEvent(
                            Events.of(EventType.PREMIUM_CHECK_RESULT)
                                    .data(bundleOf(
                                            "type" to subType,
                                            "premium" to hasSubscription(),
                                            "telenor" to isTelenorUser
                                    ))
                                    .build())
                }
            }
            is CheckPremiumSubscriptionResult.CheckFailed, CheckPremiumSubscriptionResult.PremiumNotRequired -> {
            }
        }.apply {
            //using the when as an expression makes it exhaustive over all result types.
        }
    }

    /**
     * Bridges one fetch interactor to a suspension. Each of the four callbacks sets a single
     * FetchDetails field and leaves the rest at their defaults, so the merge step can tell the
     * outcomes apart by which field is set.
     */
    private suspend fun fetchSubscription(subscription: FetchSubscriptionInteractor, subscriptionIds: List<String>) = suspendCoroutine<FetchDetails> {
        subscription.execute(subscriptionIds, object : FetchSubscriptionInteractor.Callback {
            override fun onSuccess(subscriptionID: String) {
                it.resume(FetchDetails(subscriptionId = subscriptionID))
            }

            override fun onFailedToExecute(callerIDErrorCode: CallerIDErrorCode) {
                it.resume(FetchDetails(errorCode = callerIDErrorCode))
            }

            override fun onFailedNoSubscriptions(subscriptionDetails: SubscriptionDetails) {
                it.resume(FetchDetails(missingSubscriptionDetails = subscriptionDetails))
            }

            override fun onNoSuchUser() {
                it.resume(FetchDetails(isUser = false))
            }

        })
    }

    /**
     * isUser defaults to true, so only an explicit onNoSuchUser marks a non-user. Each instance
     * built here has at most one of the nullable fields set.
     */
    data class FetchDetails(val subscriptionId: String? = null, val errorCode: CallerIDErrorCode? = null, val missingSubscriptionDetails: SubscriptionDetails? = null, val isUser:Boolean = true)

}
