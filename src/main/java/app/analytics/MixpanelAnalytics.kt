/*
 * Wraps a MixpanelAPI instance to send events and keep user properties. Construction sets the OS
 * property and removes a fixed list of older property keys. Each set call writes the value both to
 * the people profile and as a super property, so later tracked events carry it too; removal clears
 * it from both places. The list and Boolean overloads turn their values into strings and pass them
 * to the String version, which does the work.
 */
package app.analytics

import android.content.Context
import android.os.Bundle
import android.text.TextUtils

import com.mixpanel.android.mpmetrics.MixpanelAPI

import org.json.JSONException
import org.json.JSONObject

import se.melterel.contactsync.log.LogFacade

class MixpanelAnalytics(context: Context) : LogFacade {

    /**
     * Each key is the property name sent to Mixpanel, which differs from the constant's name.
     */
    enum class UserProperty constructor(val key: String) {
        CONNECT_ID("ConnectID"),
        EMAIL("\$email"),
        TELENOR_USER("Telenor"),
        PREMIUM("Premium"),
        ACCOUNT_CREATED_DATE("Account Created"),
        HAS_IAP_SUB("IAP"),
        OS("OS"),
        SUBSCRIPTION_ACTIVATION_DATE("Premium Activated"),
        TELENOR_SUBSCRIPTION_FAMILY("Telenor Subscription"),
        TELENOR_SKUS("SKU"),
        LOCATION_SERVICES_ENABLED("Location Services Enabled"),
        BACKGROUND_EXEMPTIONS("Background Exemptions"),
        CALLER_ID("Caller ID"),
    }

    private val mMixpanel: MixpanelAPI = MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN", false)

    /**
     * This runs after mMixpanel is assigned, because Kotlin runs property initialisers and init
     * blocks in the order they are declared.
     */
    init {
        setUserProperty(UserProperty.OS, "Android")
        clearOldProperties()
    }

    fun sendEvent(event: String?, data: Bundle?) {
        // A null bundle tracks the event with no properties; otherwise every bundle key is copied
        // into a JSONObject.
        data?.let {
            val obj = JSONObject()
            try {
                for (key in it.keySet())
                    obj.put(key, data[key])
            } catch (e: JSONException) {
                logger.warn("Failed to convert Mixpanel event data to JSON. {}", e.message)
            }
            mMixpanel.track(event, obj)
        } ?: mMixpanel.track(event)
    }

    private fun removeUserProperty(prop: UserProperty) {
        removeUserProperty(prop.key)
    }

    private fun removeUserProperty(prop: String) {
        mMixpanel.unregisterSuperProperty(prop)
        mMixpanel.people.unset(prop)
    }

    fun setUserProperty(prop: UserProperty, value: List<String?>?) {
        // For example, ["A", "B"] becomes "A, B"; a null list becomes the empty string, which is
        // stored as a value rather than removing the property.
        setUserProperty(prop, if (value != null) TextUtils.join(", ", value) else "")
    }

    fun setUserProperty(prop: UserProperty, value: Boolean?) {
        // Maps null to "N/A", true to "Yes" and false to "No".
        setUserProperty(prop, if (value == null) "N/A" else if (value) "Yes" else "No")
    }

    fun setUserProperty(prop: UserProperty, value: String?) {
        // A null value is ignored, except for TELENOR_SUBSCRIPTION_FAMILY, which is cleared from
        // both the profile and the super properties.
        if (value == null) {
            if (prop === UserProperty.TELENOR_SUBSCRIPTION_FAMILY) {
                removeUserProperty(prop)
            }
        } else {
            logger.debug("setUserProperty: " + prop.key + " : " + value)
            val people = mMixpanel.people

            // A CONNECT_ID becomes the distinct id for both the people profile and events; an
            // empty id returns early, so nothing is set.
            if (prop === UserProperty.CONNECT_ID) {
                if (value.isEmpty()) {
                    return
                }
                people.identify(value)
                if (value.isNotEmpty()) {
                    mMixpanel.identify(value)
                }
            }

            people.set(prop.key, value)

            try {
                val obj = JSONObject()
                obj.put(prop.key, value)
                mMixpanel.registerSuperProperties(obj)
            } catch (e: JSONException) {
                // ignored
            }

        }
    }

    fun flush() {
        mMixpanel.flush()
    }

    // the old User Property regime must be cleared
    private fun clearOldProperties() {
        // These keys are plain strings outside UserProperty, so the String overload of
        // removeUserProperty is used.
        val oldProperties = arrayOf("Email", "connectid", "premium", "telenor")
        for (prop in oldProperties) {
            removeUserProperty(prop)
        }
    }
}
