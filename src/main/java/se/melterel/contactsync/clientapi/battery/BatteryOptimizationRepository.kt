package se.melterel.contactsync.clientapi.battery

/**
 * Tells whether the system may hold back the app's background work to save battery.
 */
interface BatteryOptimizationRepository {

    /**
     * True when the app is exempt from battery optimization, so background work (auto sync,
     * caller id during calls) can run.
     */
    fun isIgnoringBatteryOptimizations(): Boolean

    /**
     * True when the user has restricted the app's background activity.
     */
    fun isBackgroundRestricted(): Boolean
}
