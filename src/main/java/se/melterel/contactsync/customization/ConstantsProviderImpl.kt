package se.melterel.contactsync.customization

import no.telenor.sync.R

/**
 * Every value here is fixed in code; none is read from settings or the server at runtime.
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
        return "https://sync.operator.example/rest/"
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
}
