/*
 * Publishes one SubscriptionInfo at a time through LiveData. Each method replaces the current
 * value with a state constant and, for the SMS and Play Store purchase paths, a price, so
 * observers see only the latest call. Because the methods assign value directly, they must be
 * called on the main thread.
 */
package app.model

import dagger.hilt.android.lifecycle.HiltViewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import javax.inject.Inject
import se.melterel.contactsync.log.LogFacade

@HiltViewModel
class SubscriptionInfoViewModel @Inject constructor() : ViewModel(), LogFacade {

    companion object {
        const val STATE_PRE_ACTIVATE_TELENOR = "pre_activate_telenor"
        const val STATE_PRE_ACTIVATE_PLAYSTORE = "pre_activate_playstore"
        const val STATE_ON_ACTIVATE_FAIL = "on_activate_fail"
        const val STATE_ON_ACTIVATE_SUCCESS = "on_activate_success"
    }

    /**
     * state holds one of the companion constants; price stays null for the fail and success
     * states.
     */
    class SubscriptionInfo(val state: String?, val price: String? = null)

    init {
        logger.debug("Creating SubscriptionInfoViewModel")
    }

    private val _subscriptionInfo = MutableLiveData<SubscriptionInfo>()
    val subscriptionInfo: LiveData<SubscriptionInfo>
        get() = _subscriptionInfo

    /**
     * Sets rather than returns data; a null price is stored as is alongside the pre-activate
     * state.
     */
    fun getBuyWithSMSData(price: String?) {
        _subscriptionInfo.value = SubscriptionInfo(
            state = STATE_PRE_ACTIVATE_TELENOR,
            price = price
        )
    }

    fun getBuyWithPlaystoreData(price: String?) {
        _subscriptionInfo.value = SubscriptionInfo(
            price = price,
            state = STATE_PRE_ACTIVATE_PLAYSTORE
        )
    }

    fun getFailedInfoData() {
        _subscriptionInfo.value = SubscriptionInfo(state = STATE_ON_ACTIVATE_FAIL)
    }

    fun getSuccessInfoData() {
        _subscriptionInfo.value = SubscriptionInfo(state = STATE_ON_ACTIVATE_SUCCESS)
    }
}
