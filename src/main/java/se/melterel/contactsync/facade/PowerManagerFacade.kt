package se.melterel.contactsync.facade

/**
 * Read access to the power manager's view of this app.
 */
interface PowerManagerFacade {
    /**
     * True when the app is on the system's battery optimization exemption list.
     */
    fun isIgnoringBatteryOptimizations(): Boolean
}
