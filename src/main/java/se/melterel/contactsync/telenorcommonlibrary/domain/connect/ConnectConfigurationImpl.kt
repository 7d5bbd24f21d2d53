package se.melterel.contactsync.telenorcommonlibrary.domain.connect

import se.melterel.contactsync.telenorcommonlibrary.entity.ConnectConfiguration

/**
 * The app's Connect login: scope "profile openid", the phone number and email claims, request
 * code 1, and the extra parameters added with [addExtraLoginParameter].
 */
class ConnectConfigurationImpl : ConnectConfiguration {
    private val mExtraLoginParameters: MutableMap<String, String> = LinkedHashMap()

    override val loginScopeTokens: String = "profile openid"

    override val requestCode: Int = 1

    override val claims: List<String> = listOf("phone_number", "email")

    override val extraLoginParamters: Map<String, String>
        get() = mExtraLoginParameters

    /**
     * Adds or replaces one extra parameter.
     */
    fun addExtraLoginParameter(key: String, value: String) {
        mExtraLoginParameters[key] = value
    }
}
