/*
 * Adapts the platform power manager to the facade; every call checks the single package name given
 * at construction.
 */
package se.melterel.contactsync.domain

import android.os.PowerManager

import se.melterel.contactsync.facade.PowerManagerFacade

/**
 * Asks the platform PowerManager about the package [packageName].
 */
class PowerManagerAndroid(
    private val powerManager: PowerManager,
    private val packageName: String
) : PowerManagerFacade {

    override fun isIgnoringBatteryOptimizations(): Boolean =
        powerManager.isIgnoringBatteryOptimizations(packageName)
}
