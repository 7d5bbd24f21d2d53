package se.melterel.contactsync.clientapi.battery

interface CheckBatteryOptimizationStateInteractor {

    /**
     * How far the system holds back the app's background work, from least to most.
     */
    enum class State {
        /** Exempt from battery optimization and not restricted. */
        NOT_OPTIMIZED,

        /** Battery optimization applies. */
        OPTIMIZED,

        /** The user has restricted the app's background activity. */
        BACKGROUND_RESTRICTED
    }

    suspend fun execute(): State
}
