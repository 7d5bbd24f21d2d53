/*
 * Supplies an Android NotificationManager by giving TelenorNorgeModule both a Context and a
 * NotificationManager taken from providers. The module method decides what to return from those
 * two inputs, and its result is null-checked.
 */
package app.dagger;

import android.app.NotificationManager;
import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TelenorNorgeModule_ProvidesNotificationManagerFactory implements Factory<NotificationManager> {
  private final TelenorNorgeModule module;

  private final Provider<Context> contextProvider;

  /**
   * A separate source of a NotificationManager that the module receives alongside the Context; it
   * is resolved before the module method runs.
   */
  private final Provider<NotificationManager> notificationManagerProvider;

  public TelenorNorgeModule_ProvidesNotificationManagerFactory(TelenorNorgeModule module,
      Provider<Context> contextProvider,
      Provider<NotificationManager> notificationManagerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.notificationManagerProvider = notificationManagerProvider;
  }

  @Override
  public NotificationManager get() {
    // On every call the Context is resolved first, then the NotificationManager provider.
    return providesNotificationManager(module, contextProvider.get(), notificationManagerProvider.get());
  }

  public static TelenorNorgeModule_ProvidesNotificationManagerFactory create(
      TelenorNorgeModule module, Provider<Context> contextProvider,
      Provider<NotificationManager> notificationManagerProvider) {
    return new TelenorNorgeModule_ProvidesNotificationManagerFactory(module, contextProvider, notificationManagerProvider);
  }

  public static NotificationManager providesNotificationManager(TelenorNorgeModule instance,
      Context context, NotificationManager notificationManager) {
    // Throws a NullPointerException if the module yields null.
    return Preconditions.checkNotNullFromProvides(instance.providesNotificationManager(context, notificationManager));
  }
}
