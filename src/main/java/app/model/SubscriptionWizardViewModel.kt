/*
 * Supplies the pages of a purchase wizard and reports navigation through it as analytics events.
 * One of the get…Data methods fills subscriptionInfos with a fresh list using setValue, so it must
 * run on the main thread. The UI then reports the selected page through onPageChange and leaving
 * through onDismiss. Each event names the current page's analyticsId plus an action, and no event
 * is sent while the list is still unset.
 */
package app.model

import android.os.Build
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import app.TelenorNorgeApplication
import app.viewentity.SubscriptionInfo
import no.telenor.sync.R
import se.melterel.contactsync.analytics.EventTracker
import se.melterel.contactsync.analytics.EventType
import se.melterel.contactsync.analytics.Events

class SubscriptionWizardViewModel(private val mEventTracker: EventTracker) : ViewModel() {

    /**
     * Holds the index of the page last reported. It starts at 0 and is not reset when a get…Data
     * method replaces the list.
     */
    private var _currentPage = 0

    private val _subscriptionInfos = MutableLiveData<List<SubscriptionInfo>>()
    val subscriptionInfos: LiveData<List<SubscriptionInfo>>
        get() = _subscriptionInfos

    /**
     * Order matters here. NEXT or PREVIOUS is tracked against the page being left, and only after
     * _currentPage is updated is SHOWN tracked for the new page. Moving from 0 to 2 sends NEXT for
     * page 0, then SHOWN for page 2, while passing the current index again sends nothing.
     */
    fun onPageChange(currentPage: Int) {
        if (_currentPage != currentPage) {
            if (currentPage > _currentPage) {
                trackWizardPageAction(NEXT)
            } else {
                trackWizardPageAction(PREVIOUS)
            }
            _currentPage = currentPage
            // log the newly shown page
            trackWizardPageAction(SHOWN)
        }
    }

    fun onDismiss() {
        trackWizardPageAction(EXIT)
    }

    private fun trackWizardPageAction(action: String) {
        // The list must cover _currentPage, since indexing past its end throws. Before any list is
        // set, the call does nothing.
        _subscriptionInfos.value?.let {
            mEventTracker.trackEvent(
                Events.of(EventType.PREMIUM_WIZARD_PAGE_ACTION)
                    .suffix(it[_currentPage].analyticsId, action)
                    .build()
            )
        }
    }

    fun getBuyWithSMSData(price: String?) {
        _subscriptionInfos.value = listOf(
            SubscriptionInfo(
                0,
                STATE_PRE_ACTIVATE_TELENOR,
                "sms",
                price
            )
        )
    }

    fun getBuyWithPlaystoreData(price: String?) {
        _subscriptionInfos.value = listOf(
            SubscriptionInfo(
                0,
                STATE_PRE_ACTIVATE_PLAYSTORE,
                "iap",
                price
            )
        )
    }

    fun getFailedWizardData() {
        _subscriptionInfos.value = listOf(SubscriptionInfo(0,
            STATE_ON_ACTIVATE_FAIL,
            "fail",
            imageRes = null
        ))
    }

    fun getSuccessWizardData() {
        // Android 10 (API 29) and older get purchase_wizard_complete_text_2, and newer releases
        // get the text_2b variant.
        val successText =
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) R.string.purchase_wizard_complete_text_2
            else R.string.purchase_wizard_complete_text_2b

        // Builds four pages indexed 0 to 3: a success page without an image, then three
        // post-activation pages, the last of which has a different button text and no drawable.
        _subscriptionInfos.value = listOf(
            SubscriptionInfo(0, STATE_ON_ACTIVATE_SUCCESS, "success1", imageRes = null),
            SubscriptionInfo(
                1,
                STATE_POST_ACTIVATED,
                "success2",
                R.string.caller_id_next_button,
                R.drawable.purchase_wizard_complete_1,
                R.string.purchase_wizard_complete_text_1
            ),
            SubscriptionInfo(
                2,
                STATE_POST_ACTIVATED,
                "success3",
                R.string.caller_id_next_button,
                R.drawable.purchase_wizard_complete_2,
                successText
            ),
            SubscriptionInfo(
                3,
                STATE_POST_ACTIVATED,
                "success4",
                R.string.caller_id_get_started,
                null,
                R.string.purchase_wizard_complete_text_3
            )
        )
    }

    companion object {
        private const val TAG = "SubscriptionWizardViewModel"

        /**
         * These are the state names stored in each SubscriptionInfo. The pre-activate pair
         * separates the SMS purchase data from the Play Store purchase data.
         */
        const val STATE_PRE_ACTIVATE_TELENOR = "pre_activate_tn"
        const val STATE_PRE_ACTIVATE_PLAYSTORE = "pre_activate_ps"
        const val STATE_ON_ACTIVATE_FAIL = "on_activate_fail"
        const val STATE_ON_ACTIVATE_SUCCESS = "on_activate_success"
        const val STATE_POST_ACTIVATED = "post_activate"

        /**
         * These are the action suffixes appended after the page's analyticsId in
         * PREMIUM_WIZARD_PAGE_ACTION events.
         */
        private const val EXIT = "exit"
        private const val NEXT = "next"
        private const val PREVIOUS = "previous"
        private const val SHOWN = "shown"

        val Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
                val application = checkNotNull(extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]
                )
                val appComponent = (application as TelenorNorgeApplication).appComponent
                return SubscriptionWizardViewModel(
                    mEventTracker = appComponent.eventTracker()
                ) as T
            }
        }
    }
}
