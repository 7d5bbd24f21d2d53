/*
 * Provides, through Dagger, the subscription-check job and its WorkManager parts, and builds the
 * app's WorkerFactory. CheckSubscriptionJob is passed into SubscriptionCheckWorkerFactory. That
 * factory is then combined with the sync, maintenance and client-log worker factories into one
 * DelegatingWorkerFactory. Every provider is @Singleton, so each object is built once per
 * component and shared by everything that injects it.
 */
package app.job

import android.app.Application
import androidx.work.DelegatingWorkerFactory
import androidx.work.WorkerFactory
import app.job.jobs.CheckSubscriptionJob
import app.job.jobs.SubscriptionCheckWorkerFactory
import app.job.jobs.SubscriptionCheckWorkerScheduler
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import se.melterel.contactsync.analytics.EventTracker
import se.melterel.contactsync.entity.PushMessage
import se.melterel.contactsync.notification.NotificationPresenter
import se.melterel.contactsync.permission.PermissionInterface
import se.melterel.contactsync.sync.work.ClientLogWorkerFactory
import se.melterel.contactsync.sync.work.MaintenanceWorkerFactory
import se.melterel.contactsync.sync.work.SyncWorkerFactory
import se.melterel.contactsync.telenorcommonlibrary.presenter.CallerIdSubscriptionPresenter
import se.melterel.contactsync.telenorcommonlibrary.usecase.CallerIDSettingsInteractor

@Module
class JobModuleTelenor {
    /**
     * The single CheckSubscriptionJob built here is the instance that
     * providesSubscriptionCheckWorkerFactory receives, so all subscription-check workers that
     * factory creates share it.
     */
    @Singleton
    @Provides
    fun providesCheckSubscriptionJob(
        context: Application,
        callerIdSubscriptionPresenter: CallerIdSubscriptionPresenter,
        notificationPresenter: NotificationPresenter,
        callerIDSettingsInteractor: CallerIDSettingsInteractor,
        eventTracker: EventTracker,
        permissionInterface: PermissionInterface,
        pushMessageBase: PushMessage
    ) =
        CheckSubscriptionJob(
            context,
            callerIdSubscriptionPresenter,
            notificationPresenter,
            callerIDSettingsInteractor,
            eventTracker,
            permissionInterface,
            pushMessageBase
        )

    /**
     * The scheduler is built from the Application context alone and, being a singleton, is shared
     * by every caller that schedules subscription checks.
     */
    @Singleton
    @Provides
    fun providesSubscriptionCheckWorkerScheduler(context: Application) =
        SubscriptionCheckWorkerScheduler(context)

    @Singleton
    @Provides
    fun providesSubscriptionCheckWorkerFactory(checkSubscriptionJob: CheckSubscriptionJob) =
        SubscriptionCheckWorkerFactory(checkSubscriptionJob)

    @Singleton
    @Provides
    fun providesWorkerFactory(
        syncWorkerFactory: SyncWorkerFactory,
        maintenanceWorkerFactory: MaintenanceWorkerFactory,
        clientLogWorkerFactory: ClientLogWorkerFactory,
        subscriptionCheckWorkerFactory: SubscriptionCheckWorkerFactory
    ): WorkerFactory {
        // DelegatingWorkerFactory asks the added factories in the order they were added and uses
        // the first worker that is not null. If none of them claims a worker class, WorkManager
        // falls back to its default reflective creation.
        val workerFactory = DelegatingWorkerFactory()
        workerFactory.addFactory(syncWorkerFactory)
        workerFactory.addFactory(maintenanceWorkerFactory)
        workerFactory.addFactory(clientLogWorkerFactory)
        workerFactory.addFactory(subscriptionCheckWorkerFactory)
        return workerFactory
    }
}
