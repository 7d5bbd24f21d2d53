package se.melterel.contactsync.clientapi.battery

import se.melterel.contactsync.facade.SettingsSecureFacade
import se.melterel.contactsync.log.LogFacade

/**
 * Sony devices have a STAMINA power saving mode that stops background work even for apps that
 * are exempt from battery optimization. While it is switched on, the app does not count as
 * ignoring battery optimizations.
 */
class BatteryOptimizationRepositorySony(
    private val baseRepository: BatteryOptimizationRepository,
    private val settingsSecureFacade: SettingsSecureFacade
) : BatteryOptimizationRepository, LogFacade {

    override fun isIgnoringBatteryOptimizations(): Boolean =
        baseRepository.isIgnoringBatteryOptimizations() && !isStaminaModeEnabled()

    override fun isBackgroundRestricted(): Boolean = baseRepository.isBackgroundRestricted()

    /**
     * A setting that cannot be read counts as switched off.
     */
    private fun isStaminaModeEnabled(): Boolean {
        return try {
            settingsSecureFacade.getInt(STAMINA_MODE_SETTING, 0) > 0
        } catch (e: Exception) {
            logger.warn("Failed to read stamina mode setting: {}", e.message)
            false
        }
    }

    companion object {
        private const val STAMINA_MODE_SETTING = "somc.stamina_mode"
    }
}
