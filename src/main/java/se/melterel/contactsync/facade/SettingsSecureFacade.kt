package se.melterel.contactsync.facade

/**
 * Read access to the secure system settings.
 */
interface SettingsSecureFacade {
    /**
     * Returns the integer setting [name], or [defaultValue] when it is missing or not a number.
     */
    fun getInt(name: String, defaultValue: Int): Int
}
