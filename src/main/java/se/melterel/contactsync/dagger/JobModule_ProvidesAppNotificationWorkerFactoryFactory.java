/*
 * Dagger factory that supplies AppNotificationWorkerFactory by asking JobModule to build one. get
 * resolves both dependency Providers at call time and routes them through the static method, which
 * runs the module method and rejects a null result. Nothing is cached here, so each get call
 * builds a new instance through the module.
 */
package se.melterel.contactsync.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.notification.AppNotificationManager;
import se.melterel.contactsync.notification.AppNotificationScheduler;
import se.melterel.contactsync.notification.AppNotificationWorkerFactory;

public final class JobModule_ProvidesAppNotificationWorkerFactoryFactory implements Factory<AppNotificationWorkerFactory> {
  private final JobModule module;

  private final Provider<AppNotificationManager> appNotificationManagerProvider;

  private final Provider<AppNotificationScheduler> appNotificationSchedulerProvider;

  public JobModule_ProvidesAppNotificationWorkerFactoryFactory(JobModule module,
      Provider<AppNotificationManager> appNotificationManagerProvider,
      Provider<AppNotificationScheduler> appNotificationSchedulerProvider) {
    this.module = module;
    this.appNotificationManagerProvider = appNotificationManagerProvider;
    this.appNotificationSchedulerProvider = appNotificationSchedulerProvider;
  }

  @Override
  public AppNotificationWorkerFactory get() {
    // Providers are queried in parameter order on each call, so the manager is resolved before the
    // scheduler.
    return providesAppNotificationWorkerFactory(module, appNotificationManagerProvider.get(), appNotificationSchedulerProvider.get());
  }

  public static JobModule_ProvidesAppNotificationWorkerFactoryFactory create(JobModule module,
      Provider<AppNotificationManager> appNotificationManagerProvider,
      Provider<AppNotificationScheduler> appNotificationSchedulerProvider) {
    return new JobModule_ProvidesAppNotificationWorkerFactoryFactory(module, appNotificationManagerProvider, appNotificationSchedulerProvider);
  }

  public static AppNotificationWorkerFactory providesAppNotificationWorkerFactory(JobModule instance,
      AppNotificationManager appNotificationManager, AppNotificationScheduler appNotificationScheduler) {
    // checkNotNullFromProvides throws NullPointerException if the module method returns null,
    // instead of passing null into the graph.
    return Preconditions.checkNotNullFromProvides(instance.providesAppNotificationWorkerFactory(appNotificationManager, appNotificationScheduler));
  }
}
