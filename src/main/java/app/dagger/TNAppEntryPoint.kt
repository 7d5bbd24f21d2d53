package app.dagger

import app.analytics.EventDispatcherMagnet
import app.repository.CallerIdSubscriptionRepository

import se.melterel.contactsync.analytics.EventTracker
import se.melterel.contactsync.clientapi.battery.BatteryOptimizationRepository

/**
 * Getters for dependency-graph bindings, for callers that cannot use constructor injection.
 */
interface TNAppEntryPoint {
    fun batteryOptimizationRepository(): BatteryOptimizationRepository
    fun eventDispatcherMagnet(): EventDispatcherMagnet
    fun eventTracker(): EventTracker
    fun callerIdSubscriptionRepository(): CallerIdSubscriptionRepository
}
