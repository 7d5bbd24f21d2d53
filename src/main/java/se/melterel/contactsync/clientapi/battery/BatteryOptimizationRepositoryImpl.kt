/*
 * Each call goes straight to its facade and nothing is cached, so every check reflects the system
 * state at that moment.
 */
package se.melterel.contactsync.clientapi.battery

import se.melterel.contactsync.facade.ActivityManagerFacade
import se.melterel.contactsync.facade.PowerManagerFacade

/**
 * Reads the state from the platform power and activity managers.
 */
class BatteryOptimizationRepositoryImpl(
    private val powerManagerFacade: PowerManagerFacade,
    private val activityManagerFacade: ActivityManagerFacade
) : BatteryOptimizationRepository {

    override fun isIgnoringBatteryOptimizations(): Boolean =
        powerManagerFacade.isIgnoringBatteryOptimizations()

    override fun isBackgroundRestricted(): Boolean =
        activityManagerFacade.isBackgroundRestricted()
}
