package se.melterel.contactsync.customization

import no.telenor.sync.R

/**
 * Every value here is fixed in code; none is read from the server at runtime. The REST URL alone
 * can be pointed elsewhere by the system property [REST_URL_PROPERTY] (a local backend replacement).
 */
class ConstantsProviderImpl : ConstantsProvider {
    override fun getAccountName(): String {
        return "Mine kontakter (Exampletel)"
    }

    override fun getClientName(): String {
        return "TTS-Android-Telenor"
    }

    override fun getPackageName(): String {
        return "no.telenor.sync"
    }

    override fun getRestURL(): String {
        return System.getProperty(REST_URL_PROPERTY) ?: "https://sync.operator.example/rest/"
    }

    override fun getWebURLDomain(): String {
        return "https://web.operator.example"
    }

    override fun getNotificationIconId(): Int {
        return R.drawable.notification_icon
    }

    override fun isDebug(): Boolean {
        return false
    }

    /**
     * Client logs are not uploaded after each sync in this configuration.
     */
    override fun shouldUploadClientLogAfterEverySync(): Boolean {
        return false
    }

    companion object {
        const val REST_URL_PROPERTY = "rest.url"
    }
}
