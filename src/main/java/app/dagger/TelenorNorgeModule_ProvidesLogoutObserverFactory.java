/*
 * Provides a LogoutObserver that TelenorNorgeModule builds from a Context and an
 * AppNotificationManager. get resolves the context first and the notification manager second, then
 * passes both, with the module, to the static helper. The helper calls the module method and
 * throws a NullPointerException if it returns null. No instance is kept, so each get returns that
 * call's result from the module.
 */
package app.dagger;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import se.melterel.contactsync.clientapi.domain.LogoutObserver;
import se.melterel.contactsync.notification.AppNotificationManager;

public final class TelenorNorgeModule_ProvidesLogoutObserverFactory implements Factory<LogoutObserver> {
  private final TelenorNorgeModule module;

  private final javax.inject.Provider<Context> contextProvider;

  private final javax.inject.Provider<AppNotificationManager> appNotificationManagerProvider;

  public TelenorNorgeModule_ProvidesLogoutObserverFactory(TelenorNorgeModule module,
      javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<AppNotificationManager> appNotificationManagerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.appNotificationManagerProvider = appNotificationManagerProvider;
  }

  @Override
  public LogoutObserver get() {
    return providesLogoutObserver(module, contextProvider.get(), appNotificationManagerProvider.get());
  }

  public static TelenorNorgeModule_ProvidesLogoutObserverFactory create(TelenorNorgeModule module,
      javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<AppNotificationManager> appNotificationManagerProvider) {
    return new TelenorNorgeModule_ProvidesLogoutObserverFactory(module, contextProvider, appNotificationManagerProvider);
  }

  /**
   * Usable without a factory instance when both dependencies are already available; the same null
   * check applies.
   */
  public static LogoutObserver providesLogoutObserver(TelenorNorgeModule instance, Context context,
      AppNotificationManager appNotificationManager) {
    return Preconditions.checkNotNullFromProvides(instance.providesLogoutObserver(context, appNotificationManager));
  }
}
