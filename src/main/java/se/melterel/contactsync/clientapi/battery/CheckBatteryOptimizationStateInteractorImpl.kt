/*
 * execute runs the reads, the log line and the tracking inside kotlinExecutor.executeAsyncAwait,
 * then suspends until the state comes back. Every call sends exactly one
 * BATTERY_OPTIMIZATION_CHECK event before returning.
 */
package se.melterel.contactsync.clientapi.battery

import android.os.Bundle

import java.util.Locale

import se.melterel.contactsync.analytics.EventTracker
import se.melterel.contactsync.analytics.EventType
import se.melterel.contactsync.analytics.Events
import se.melterel.contactsync.clientapi.battery.CheckBatteryOptimizationStateInteractor.State
import se.melterel.contactsync.domain.KotlinExecutor
import se.melterel.contactsync.log.LogFacade

/**
 * Reads the state on the executor and tracks it. A background restriction wins over the
 * exemption, since a restricted app cannot run in the background even when exempt.
 */
class CheckBatteryOptimizationStateInteractorImpl(
    private val kotlinExecutor: KotlinExecutor,
    private val eventTracker: EventTracker,
    private val batteryOptimizationRepository: BatteryOptimizationRepository
) : CheckBatteryOptimizationStateInteractor, LogFacade {

    override suspend fun execute(): State = kotlinExecutor.executeAsyncAwait {
        // The order of the branches decides the result. For example, an app that is both
        // restricted and exempt gives BACKGROUND_RESTRICTED. Only when the app is not restricted
        // does the exemption choose between NOT_OPTIMIZED and OPTIMIZED.
        val state = when {
            batteryOptimizationRepository.isBackgroundRestricted() -> State.BACKGROUND_RESTRICTED
            batteryOptimizationRepository.isIgnoringBatteryOptimizations() -> State.NOT_OPTIMIZED
            else -> State.OPTIMIZED
        }
        logger.info("Battery optimization state: {}", state)
        eventTracker.trackEvent(
            Events.of(EventType.BATTERY_OPTIMIZATION_CHECK).data(Bundle().apply {
                // Locale.ROOT keeps the lowercased name the same on every device locale. For
                // example, NOT_OPTIMIZED is sent as "not_optimized".
                putString(EventTracker.VALUE_KEY, state.name.lowercase(Locale.ROOT))
            }).build()
        )
        state
    }
}
