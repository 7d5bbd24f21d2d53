/*
 * Hilt module for background work: it builds the subscription check job and its scheduler and
 * merges every worker factory the app uses into one WorkerFactory. The check job is built once and
 * handed to its own factory. That factory then joins the sync, maintenance, log, contact-change
 * and notification factories inside a single delegating factory.
 */
package app.dagger

import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import android.content.Context

import androidx.work.DelegatingWorkerFactory
import androidx.work.WorkerFactory

import app.job.jobs.CheckSubscriptionJob
import app.job.jobs.SubscriptionCheckWorkerFactory
import app.job.jobs.SubscriptionCheckWorkerScheduler

import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Singleton

import se.melterel.contactsync.analytics.EventTracker
import se.melterel.contactsync.notification.AppNotificationManager
import se.melterel.contactsync.notification.AppNotificationWorkerFactory
import se.melterel.contactsync.permission.PermissionInterface
import se.melterel.contactsync.sync.work.ContactChangeWorkerFactory
import se.melterel.contactsync.sync.work.LogWorkerFactory
import se.melterel.contactsync.sync.work.MaintenanceWorkerFactory
import se.melterel.contactsync.sync.work.SyncWorkerFactory
import se.melterel.contactsync.telenorcommonlibrary.usecase.CallerIDSettingsInteractor
import se.melterel.contactsync.telenorcommonlibrary.usecase.CheckPremiumSubscriptionInteractor

@Module
@InstallIn(SingletonComponent::class)
class JobModuleTelenor {

    @Provides
    @Singleton
    fun providesCheckSubscriptionJob(
        @ApplicationContext context: Context,
        checkPremiumSubscriptionInteractor: CheckPremiumSubscriptionInteractor,
        appNotificationManager: AppNotificationManager,
        callerIDSettingsInteractor: CallerIDSettingsInteractor,
        eventTracker: EventTracker,
        permissionInterface: PermissionInterface
    ): CheckSubscriptionJob {
        // One shared job instance, so its collaborators are the same singletons injected
        // elsewhere.
        return CheckSubscriptionJob(
            context,
            checkPremiumSubscriptionInteractor,
            appNotificationManager,
            callerIDSettingsInteractor,
            eventTracker,
            permissionInterface
        )
    }

    @Provides
    @Singleton
    fun providesSubscriptionCheckWorkerScheduler(
        @ApplicationContext context: Context
    ): SubscriptionCheckWorkerScheduler {
        // It needs only the application context; BillingModule's activation observer also depends
        // on this scheduler.
        return SubscriptionCheckWorkerScheduler(context)
    }
    @Provides
    @Singleton
    fun providesSubscriptionCheckWorkerFactory(
        checkSubscriptionJob: CheckSubscriptionJob
    ): SubscriptionCheckWorkerFactory {
        return SubscriptionCheckWorkerFactory(checkSubscriptionJob)
    }
    @Provides
    @Singleton
    fun providesWorkerFactory(
        syncWorkerFactory: SyncWorkerFactory,
        maintenanceWorkerFactory: MaintenanceWorkerFactory,
        logWorkerFactory: LogWorkerFactory,
        subscriptionCheckWorkerFactory: SubscriptionCheckWorkerFactory,
        contactChangeWorkerFactory: ContactChangeWorkerFactory,
        appNotificationWorkerFactory: AppNotificationWorkerFactory
    ): WorkerFactory {
        // DelegatingWorkerFactory asks the added factories in insertion order and uses the first
        // non-null worker; if all of them return null, WorkManager falls back to its default
        // reflection-based creation. Order therefore matters only when two factories accept the
        // same worker class. A factory left out here means its workers are created by reflection,
        // which fails for workers whose constructors take extra arguments.
        return DelegatingWorkerFactory().apply{
            addFactory(syncWorkerFactory)
            addFactory(maintenanceWorkerFactory)
            addFactory(logWorkerFactory)
            addFactory(subscriptionCheckWorkerFactory)
            addFactory(contactChangeWorkerFactory)
            addFactory(appNotificationWorkerFactory)
        }
    }
}
