package se.melterel.contactsync.clientapi.usecase

/**
 * Compares the installed app version with the lowest version the service still accepts.
 */
interface CheckVersionInteractor {

    /**
     * Returns true when the installed version is too old and an upgrade is required. Throws when
     * the check cannot be made.
     */
    suspend fun execute(): Boolean

    /**
     * The same check, reported to [callback]: exactly one of its methods is called.
     */
    fun checkVersion(callback: Callback)

    interface Callback {
        fun onVersionOk()
        fun onUpgradeRequired()
        fun onUpgradeCheckFailed()
    }
}
