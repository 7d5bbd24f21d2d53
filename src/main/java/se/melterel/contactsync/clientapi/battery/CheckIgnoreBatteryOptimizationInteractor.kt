package se.melterel.contactsync.clientapi.battery

interface CheckIgnoreBatteryOptimizationInteractor {

    /**
     * Returns true when the app is exempt from battery optimization.
     */
    suspend fun execute(): Boolean
}
