/*
 * Hilt entry point that lets code outside injection, for example through
 * EntryPointAccessors.fromApplication, fetch these six singleton-component bindings directly.
 */
package app.dagger

import app.analytics.EventDispatcherMagnet
import app.repository.CallerIdSubscriptionRepository
import app.repository.LookupReportRepository

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

import se.melterel.contactsync.analytics.EventTracker
import se.melterel.contactsync.clientapi.battery.BatteryOptimizationRepository
import se.melterel.contactsync.telenorcommonlibrary.util.PhoneNumberParser

@EntryPoint
@InstallIn(SingletonComponent::class)
interface TNAppEntryPoint {
    fun batteryOptimizationRepository(): BatteryOptimizationRepository
    fun eventDispatcherMagnet(): EventDispatcherMagnet
    fun eventTracker(): EventTracker
    fun callerIdSubscriptionRepository(): CallerIdSubscriptionRepository
    fun lookupReportRepository(): LookupReportRepository
    fun phoneNumberParser(): PhoneNumberParser
}
