package app.repository

interface CallerIdSubscriptionRepository {

    var hasIapSub: Boolean

    var hasShownFeature: Boolean
    var lookupDatesChecked: Boolean

    var reminderDateExpiry : Long
    var subscriptionActivationDate : String

    var hasActivated: Boolean

    var lookupActiveReported : Boolean

    var isTelenorUser: Boolean
    var telenorSubscriptionFamily: String
    var telenorSkus: List<String>
    var isServiceActivated: Boolean
    var isCallerIdSettingEnabled: Boolean

    fun addActivationObserver(activationObserver: ActivationObserver)
    fun removeActivationObserver(activationObserver: ActivationObserver)
    fun removeAllActivationObservers()

    /**
     * Callbacks for activation changes, registered with addActivationObserver and released singly
     * or all at once by the remove methods.
     */
    interface ActivationObserver {
        fun onActivated()
        fun onDeactivated()
    }
}
