/*
 * Defines the contract for caller-ID subscription state as paired getters and setters for
 * purchase, activation, reporting and Telenor-related values, plus registration of
 * ActivationObserver listeners. Implementations own the stored state and the observer list, and
 * nothing in the interface ties one value to another or fixes a call order.
 */
package app.repository

interface CallerIdSubscriptionRepository {

    fun getHasIapSub(): Boolean
    fun setHasIapSub(hasIap: Boolean)

    fun getHasShownFeature(): Boolean
    fun setHasShownFeature(hasShown: Boolean)
    fun getLookupDatesChecked(): Boolean
    fun setLookupDatesChecked(checked: Boolean)

    fun getReminderDateExpiry(): Long
    fun setReminderDateExpiry(date: Long)
    fun getSubscriptionActivationDate(): String?
    fun setSubscriptionActivationDate(date: String?)

    fun getHasActivated(): Boolean
    fun setHasActivated(activated: Boolean)

    fun getLookupActiveReported(): Boolean
    fun setLookupActiveReported(successful: Boolean)

    fun isTelenorUser(): Boolean
    fun setTelenorUser(isTelenorUser: Boolean)
    fun getTelenorSubscriptionFamily(): String?
    fun setTelenorSubscriptionFamily(family: String?)
    fun getTelenorSkus(): List<String>
    /**
     * Takes a nullable list while getTelenorSkus returns a non-null one, so an implementation has
     * to turn a stored null into some list.
     */
    fun setTelenorSkus(skus: List<String>?)
    fun isServiceActivated(): Boolean
    fun setServiceActivated(activated: Boolean)
    fun isCallerIdSettingEnabled(): Boolean
    fun setCallerIdSettingEnabled(enabled: Boolean)

    fun addActivationObserver(activationObserver: ActivationObserver)
    fun removeActivationObserver(activationObserver: ActivationObserver)
    fun removeAllActivationObservers()

    /**
     * Callback pair for listeners added through addActivationObserver; the interface itself does
     * not say which state change fires each method.
     */
    interface ActivationObserver {
        fun onActivated()
        fun onDeactivated()
    }
}
