/*
 * Drives the travel-info screen between a promo state and a normal state. It also reports promo
 * and location-permission outcomes to analytics. The starting state comes from the settings
 * repository's promo flag, and only onPermissionDisplayed moves it to NORMAL. Denying the promo
 * re-arms the 14-day reminder. Accepting it clears the stored flag, so view models built later
 * start in NORMAL.
 */
package app.travelinfo

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import app.TelenorNorgeApplication
import app.analytics.InsiderAnalytics
import app.analytics.MixpanelAnalytics
import com.google.accompanist.permissions.MultiplePermissionsState
import se.melterel.contactsync.analytics.EventTracker
import se.melterel.contactsync.analytics.EventType
import se.melterel.contactsync.analytics.Events

class CountryStateViewModel(
    private val mCountrySettingsRepository: CountrySettingsRepository,
    private val mMixpanelAnalytics: MixpanelAnalytics,
    private val mInsiderAnalytics: InsiderAnalytics,
    private val mEventTracker: EventTracker
) : ViewModel() {
    companion object {
        private const val TAG = "CountryStateViewModel"
        /**
         * Dependencies come from the application's component. Creation fails if the Application is
         * missing from the extras or is not a TelenorNorgeApplication.
         */
        val Factory: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
                val application = checkNotNull(extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY])

                val appComponent = (application as TelenorNorgeApplication).appComponent
                return CountryStateViewModel(
                    appComponent.countrySettingsRepository(),
                    appComponent.mixpanelAnalytics(),
                    appComponent.insiderAnalytics(),
                    appComponent.eventTracker()
                ) as T
            }
        }
    }

    enum class State { PROMO, NORMAL }

    /**
     * The flag is read once, at construction, so a later hidePromo call does not change the state
     * of this instance.
     */
    private val mState: MutableLiveData<State> =
        MutableLiveData(if (mCountrySettingsRepository.showPromo()) State.PROMO else State.NORMAL)
    val state: LiveData<State>
        get() = mState

    fun hasPromoReminderDateExpired(): Boolean {
        // The first call with no date stored only arms the reminder and returns false. An expiry
        // can therefore be reported only on a later call, once 14 days have passed.
        if (!mCountrySettingsRepository.isPromoReminderDateSet()) {
            Log.i(TAG, "Travel info promo reminder expiry is not activated, set initial reminder.")
            mCountrySettingsRepository.setPromoReminderDate()
        } else {
            if (mCountrySettingsRepository.hasPromoReminderDateExpired()) {
                Log.i(TAG, "Travel info promo reminder date has expired.")
                return true
            }
        }
        return false
    }

    fun onPromoDenied() {
        mCountrySettingsRepository.setPromoReminderDate()
    }

    fun onPromoAccepted() {
        mEventTracker.trackEvent(
            Events.of(EventType.TRAVEL_INFO_PROMO_NEXT_CLICKED)
                .build()
        )
        mCountrySettingsRepository.hidePromo()
    }

    fun onPermissionDisplayed(permissionsState: MultiplePermissionsState) {
        val permissionsGranted = permissionsState.allPermissionsGranted
        val shouldShowRationale = permissionsState.shouldShowRationale

        Log.i(
            TAG,
            "permissionsGranted: $permissionsGranted, shouldShowRationale: $shouldShowRationale"
        )

        // Granted sends the approved event. Not granted with a rationale to show sends denied, and
        // not granted without one sends denied permanently.
        if (permissionsGranted) {
            mEventTracker.trackEvent(
                Events.of(EventType.TRAVEL_INFO_PERMISSION_APPROVED)
                    .build()
            )
        } else {
            if (shouldShowRationale) {
                mEventTracker.trackEvent(
                    Events.of(EventType.TRAVEL_INFO_PERMISSION_DENIED)
                        .build()
                )
            } else {
                mEventTracker.trackEvent(
                    Events.of(EventType.TRAVEL_INFO_PERMISSION_DENIED_PERMANENTLY)
                        .build()
                )
            }
        }
        // Both user properties record the grant result, whichever of the three events was sent.
        mMixpanelAnalytics.setUserProperty(
            MixpanelAnalytics.UserProperty.LOCATION_SERVICES_ENABLED,
            permissionsGranted
        )
        mInsiderAnalytics.setUserLocationOptin(permissionsGranted)
        Log.i(TAG, "Permission request has been displayed, update to normal state")
        // The state becomes NORMAL whatever the permission outcome, so this instance stops showing
        // the promo once the prompt has appeared.
        mState.value = State.NORMAL
    }
}
