/*
 * Looks up the user's subscription through SubscriptionRepository on an IO coroutine and reports
 * the outcome to a FetchSubscriptionInteractor callback. A found record is cached in
 * CallerIdSubscriptionRepository. The caller then gets either a chosen SKU or, when the record has
 * no rights, price details built from remote config. A missing record clears the cached values and
 * reports onNoSuchUser. Errors are mapped to CallerIDErrorCode values.
 */
package app.interactor

import app.entity.TelenorSubscription
import app.repository.CallerIdSubscriptionRepository
import app.repository.ResponseStatusException
import app.repository.SubscriptionRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import se.melterel.contactsync.remoteconfig.RemoteConfigRepository
import se.melterel.contactsync.telenorcommonlibrary.domain.BillingDomainConverter
import se.melterel.contactsync.telenorcommonlibrary.entity.CallerIDErrorCode
import se.melterel.contactsync.telenorcommonlibrary.usecase.FetchSubscriptionInteractor

class FetchSubscriptionTelenor(private val mBillingDomainConverter: BillingDomainConverter,
                               private val mRemoteConfigRepository: RemoteConfigRepository,
                               private val mCallerIdSubscriptionRepository: CallerIdSubscriptionRepository,
                               private val subscriptionRepository: SubscriptionRepository): FetchSubscriptionInteractor {
    /**
     * Each execute launches its own job on this IO scope, so the callbacks run on a background
     * thread and overlapping calls can interleave their writes to the repository.
     */
    val coroutineScope = CoroutineScope(Dispatchers.IO)
    override fun execute(subscriptionIDs: MutableList<String>, callback: FetchSubscriptionInteractor.Callback) {
        coroutineScope.launch {
            try {
                // getOrThrow rethrows a failed result's exception into the catch blocks below; a
                // successful null result means the user has no such subscription.
                val telenorDetails = subscriptionRepository.getTelenorSubscription().getOrThrow()
                if (telenorDetails != null) {
                    mCallerIdSubscriptionRepository.setTelenorUser(true)
                    mCallerIdSubscriptionRepository.setTelenorSubscriptionFamily(telenorDetails.subscriptionFamilyName)
                    mCallerIdSubscriptionRepository.setTelenorSkus(telenorDetails.skus)
                    var returnedSkuID: String? = null
                    val skus = telenorDetails.skus
                    // An empty rights list still marks the user as a subscriber of this type, but
                    // it is reported as having no subscriptions, along with the price details
                    // parsed from the "CallerIdSMSPrice" string.
                    if (skus == null || skus.isEmpty()) {
                        val priceStr = mRemoteConfigRepository.getStringSync("CallerIdSMSPrice")
                        val subscriptionDetailsList = mBillingDomainConverter.toSubscriptionDetails(priceStr)
                        callback.onFailedNoSubscriptions(subscriptionDetailsList)
                    } else {
                        // The free type wins regardless of its position, e.g. rights ["premium",
                        // "caller-id-free"] yield "caller-id-free"; otherwise the first entry is
                        // returned.
                        if (skus.contains(TelenorSubscription.TYPE_FREE)) {
                            returnedSkuID = TelenorSubscription.TYPE_FREE
                        } else {
                            returnedSkuID = skus[0]
                        }
                        callback.onSuccess(returnedSkuID)
                    }
                } else {
                    mCallerIdSubscriptionRepository.setTelenorUser(false)
                    mCallerIdSubscriptionRepository.setTelenorSkus(null)
                    callback.onNoSuchUser()
                }
            } catch (e: ResponseStatusException) {
                // HTTP status errors are mapped through fromHttpCode, and every other exception,
                // including one thrown from a callback above, is reported as NETWORK_ERROR.
                callback.onFailedToExecute(CallerIDErrorCode.fromHttpCode(e.responseCode))
            } catch (e: java.lang.Exception) {
                callback.onFailedToExecute(CallerIDErrorCode.NETWORK_ERROR)
            }
        }
    }
}
