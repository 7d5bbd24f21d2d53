/*
 * Uses the same executor pattern as the state check but reads only the exemption. It tracks under
 * the same BATTERY_OPTIMIZATION_CHECK event type, so that event can carry either
 * "excluded"/"not_excluded" or a lowercased state name, depending on which interactor sent it.
 */
package se.melterel.contactsync.clientapi.battery

import android.os.Bundle

import se.melterel.contactsync.analytics.EventTracker
import se.melterel.contactsync.analytics.EventType
import se.melterel.contactsync.analytics.Events
import se.melterel.contactsync.domain.KotlinExecutor
import se.melterel.contactsync.log.LogFacade

/**
 * Reads the exemption on the executor, tracks the result and returns it.
 */
class CheckIgnoreBatteryOptimizationInteractorImpl(
    private val kotlinExecutor: KotlinExecutor,
    private val eventTracker: EventTracker,
    private val batteryOptimizationRepository: BatteryOptimizationRepository
) : CheckIgnoreBatteryOptimizationInteractor, LogFacade {

    override suspend fun execute(): Boolean = kotlinExecutor.executeAsyncAwait {
        val ignoring = batteryOptimizationRepository.isIgnoringBatteryOptimizations()
        logger.info("Ignoring battery optimizations: {}", ignoring)
        eventTracker.trackEvent(
            Events.of(EventType.BATTERY_OPTIMIZATION_CHECK).data(Bundle().apply {
                // For example, true is sent as "excluded" and false as "not_excluded".
                putString(EventTracker.VALUE_KEY, if (ignoring) VALUE_EXCLUDED else VALUE_NOT_EXCLUDED)
            }).build()
        )
        // The value tracked and the value returned come from the same single read, so they always
        // agree.
        ignoring
    }

    companion object {
        private const val VALUE_EXCLUDED = "excluded"
        private const val VALUE_NOT_EXCLUDED = "not_excluded"
    }
}
