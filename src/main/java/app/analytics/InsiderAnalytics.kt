/*
 * Wraps the Insider SDK's singleton to handle user login and logout, event tagging, and custom
 * user attributes. Each method calls Insider.Instance directly and keeps no state of its own. The
 * SDK must therefore be initialized before these methods are used; construction only logs an error
 * when it is not.
 */
package app.analytics

import android.os.Bundle
import android.util.Log
import com.useinsider.insider.Insider
import com.useinsider.insider.InsiderIdentifiers
import java.util.Date

class InsiderAnalytics {
    /**
     * Checked once at construction; every later call still goes to the SDK either way.
     */
    init {
        if (!Insider.Instance.isSDKInitialized()) {
            Log.e(TAG, "Insider SDK has not been initialized")
        }
    }

    /**
     * If both identifiers are missing, the user is logged out; otherwise login uses the given
     * identifiers and email opt-in is set to true.
     */
    fun login(connectId: String?, email: String?) {
        if (connectId.isNullOrEmpty() && email.isNullOrEmpty()) {
            logout()
        } else {
            val insiderIdentifiers = InsiderIdentifiers()
            insiderIdentifiers.addEmail(email)
            insiderIdentifiers.addUserID(connectId)
            Insider.Instance.currentUser.login(insiderIdentifiers)
            Insider.Instance.currentUser.setEmailOptin(true)
        }
    }

    fun logout() {
        Insider.Instance.currentUser.logout()
    }

    fun sendEvent(eventName: String, data: Bundle?) {
        val event = Insider.Instance.tagEvent(eventName)
        // Copies each bundle entry into the event parameters by key, so a null bundle tags the
        // event with no parameters; build() runs after all are added.
        data?.let {
            for (key in data.keySet()) {
                event.parameters.put(key, data.get(key))
            }
        }
        event.build()
    }

    fun setUserAttribute(attribute: UserAttributes, value: String?) {
        Insider.Instance.currentUser.setCustomAttributeWithString(attribute.key, value)
    }

    fun setUserAttribute(attribute: UserAttributes, value: List<String>?) {
        // A null or empty list clears the attribute instead of storing an empty array.
        if (value.isNullOrEmpty()) {
            Insider.Instance.currentUser.unsetCustomAttribute(attribute.key)
        } else {
            Insider.Instance.currentUser.setCustomAttributeWithArray(attribute.key, value.toTypedArray())
        }
    }

    fun setUserAttribute(attribute: UserAttributes, value: Boolean?) {
        // Null is stored as false rather than cleared.
        Insider.Instance.currentUser.setCustomAttributeWithBoolean(attribute.key, value ?: false)
    }

    fun setUserAttribute(attribute: UserAttributes, value: Date?) {
        Insider.Instance.currentUser.setCustomAttributeWithDate(attribute.key, value)
    }

    fun setUserAttribute(attribute: UserAttributes, value: Int) {
        Insider.Instance.currentUser.setCustomAttributeWithInt(attribute.key, value)
    }

    fun setUserLocationOptin(value: Boolean) {
        Insider.Instance.currentUser.setLocationOptin(value)
    }

    @Suppress("unused")
    enum class UserAttributes(val key: String) {
        TELENOR_USER("telenor"),
        PREMIUM("premium"),
        TELENOR_SKUS("sku"),
        HIBERNATION_SETTING("hibernation_setting"),
        BATTERY_SETTING("battery_opt_setting");
    }

    companion object {
        private const val TAG = "InsiderAnalytics"
    }
}
