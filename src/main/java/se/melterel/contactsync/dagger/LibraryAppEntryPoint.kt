/*
 * Declares a Hilt entry point on the singleton component, so code outside Hilt injection can pull
 * the constants provider, worker factory and log work scheduler.
 */
package se.melterel.contactsync.dagger

import androidx.work.WorkerFactory
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import se.melterel.contactsync.customization.ConstantsProvider
import se.melterel.contactsync.sync.work.LogWorkScheduler

@EntryPoint
@InstallIn(SingletonComponent::class)
interface LibraryAppEntryPoint {
    fun constantsProvider(): ConstantsProvider
    fun workerFactory(): WorkerFactory
    fun logWorkScheduler(): LogWorkScheduler
}
