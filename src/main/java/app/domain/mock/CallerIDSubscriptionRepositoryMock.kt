/*
 * Keeps caller ID subscription repository state in plain in-memory fields, so each getter returns
 * whatever its setter last stored. Values start as false, 0 or null and are not persisted, so a
 * new instance always starts over. Activation observers are never stored or called, so changing
 * the activated flag notifies no one.
 */
package app.domain.mock

import app.repository.CallerIdSubscriptionRepository

class CallerIDSubscriptionRepositoryMock : CallerIdSubscriptionRepository {

    private var isCallerIdSettingEnabled: Boolean = false
    private var isServiceActivated: Boolean = false
    private var telenorSubscriptionFamily: String? = null
    private var isTelenorUser: Boolean = false
    private var hasIapSub: Boolean = false
    private var subscriptionActivationDate: String? = null
    private var hasActivated: Boolean = false
    private var hasShownFeature: Boolean = false
    private var reminderDateExpiry: Long = 0
    /**
     * Stays null until setTelenorSkus is called with a list, and passing null puts it back to
     * null.
     */
    private var telenorSkus: List<String>? = null
    private var lookupActiveReported: Boolean = false
    private var lookupDatesChecked: Boolean = false

    override fun isCallerIdSettingEnabled(): Boolean {
        return isCallerIdSettingEnabled
    }

    override fun setCallerIdSettingEnabled(isCallerIdSettingEnabled: Boolean) {
        this.isCallerIdSettingEnabled = isCallerIdSettingEnabled
    }

    override fun isServiceActivated(): Boolean {
        return isServiceActivated
    }

    override fun setServiceActivated(isServiceActivated: Boolean) {
        this.isServiceActivated = isServiceActivated
    }

    override fun getTelenorSubscriptionFamily(): String? {
        return telenorSubscriptionFamily
    }

    override fun setTelenorSubscriptionFamily(telenorSubscriptionFamily: String?) {
        this.telenorSubscriptionFamily = telenorSubscriptionFamily
    }

    override fun isTelenorUser(): Boolean {
        return isTelenorUser
    }

    override fun setTelenorUser(telenorUser: Boolean) {
        isTelenorUser = telenorUser
    }

    override fun getHasIapSub(): Boolean {
        return hasIapSub
    }

    override fun setHasIapSub(hasIapSub: Boolean) {
        this.hasIapSub = hasIapSub
    }

    override fun getSubscriptionActivationDate(): String? {
        return subscriptionActivationDate
    }

    override fun setSubscriptionActivationDate(subscriptionActivationDate: String?) {
        this.subscriptionActivationDate = subscriptionActivationDate
    }

    override fun getHasActivated(): Boolean {
        return hasActivated
    }

    override fun setHasActivated(hasActivated: Boolean) {
        this.hasActivated = hasActivated
    }

    override fun getHasShownFeature(): Boolean {
        return hasShownFeature
    }

    override fun setHasShownFeature(hasShownFeature: Boolean) {
        this.hasShownFeature = hasShownFeature
    }

    override fun getReminderDateExpiry(): Long {
        return reminderDateExpiry
    }

    override fun setReminderDateExpiry(reminderDateExpiry: Long) {
        this.reminderDateExpiry = reminderDateExpiry
    }

    /**
     * Callers never receive null here: an unset or null-assigned list reads back as an empty list.
     */
    override fun getTelenorSkus(): List<String> {
        return telenorSkus ?: emptyList()
    }

    override fun setTelenorSkus(telenorSkus: List<String>?) {
        this.telenorSkus = telenorSkus
    }

    /**
     * The observer is dropped, so anything that relies on onActivated or onDeactivated, such as
     * scheduling the subscription check worker, never runs against this class.
     */
    override fun addActivationObserver(activationObserver: CallerIdSubscriptionRepository.ActivationObserver) {
        // no-op
    }

    override fun removeActivationObserver(activationObserver: CallerIdSubscriptionRepository.ActivationObserver) {
        // no-op
    }

    override fun removeAllActivationObservers() {
        // no-op
    }

    override fun getLookupActiveReported(): Boolean {
        return lookupActiveReported
    }

    override fun setLookupActiveReported(lookupActiveReported: Boolean){
        this.lookupActiveReported = lookupActiveReported
    }

    override fun getLookupDatesChecked(): Boolean {
        return lookupDatesChecked
    }

    override fun setLookupDatesChecked(lookupDatesChecked: Boolean){
        this.lookupDatesChecked = lookupDatesChecked
    }
}
