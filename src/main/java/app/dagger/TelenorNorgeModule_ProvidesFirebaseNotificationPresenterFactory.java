/*
 * Supplies a Firebase NotificationPresenter by calling providesFirebaseNotificationPresenter on
 * the held TelenorNorgeModule with the Application and the system NotificationManager. Both are
 * held as Providers and resolved in provideInstance on each get(). They are then passed to the
 * proxy, which makes the module call and refuses a null result.
 */
package app.dagger;

import android.app.Application;
import android.app.NotificationManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.firebase.NotificationPresenter;

public final class TelenorNorgeModule_ProvidesFirebaseNotificationPresenterFactory
    implements Factory<NotificationPresenter> {
  private final TelenorNorgeModule module;

  /**
   * Supplies the Application that the module receives as its context argument.
   */
  private final Provider<Application> contextProvider;

  private final Provider<NotificationManager> notificationManagerProvider;

  public TelenorNorgeModule_ProvidesFirebaseNotificationPresenterFactory(
      TelenorNorgeModule module,
      Provider<Application> contextProvider,
      Provider<NotificationManager> notificationManagerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.notificationManagerProvider = notificationManagerProvider;
  }

  @Override
  public NotificationPresenter get() {
    return provideInstance(module, contextProvider, notificationManagerProvider);
  }

  public static NotificationPresenter provideInstance(
      TelenorNorgeModule module,
      Provider<Application> contextProvider,
      Provider<NotificationManager> notificationManagerProvider) {
    // The Application is resolved before the NotificationManager, following Java's left-to-right
    // argument order. A throw from either provider stops the call before the module is reached.
    return proxyProvidesFirebaseNotificationPresenter(
        module, contextProvider.get(), notificationManagerProvider.get());
  }

  public static TelenorNorgeModule_ProvidesFirebaseNotificationPresenterFactory create(
      TelenorNorgeModule module,
      Provider<Application> contextProvider,
      Provider<NotificationManager> notificationManagerProvider) {
    return new TelenorNorgeModule_ProvidesFirebaseNotificationPresenterFactory(
        module, contextProvider, notificationManagerProvider);
  }

  /**
   * A null from the module throws NullPointerException here rather than handing a null presenter
   * to callers.
   */
  public static NotificationPresenter proxyProvidesFirebaseNotificationPresenter(
      TelenorNorgeModule instance,
      Application context,
      NotificationManager notificationManager) {
    return Preconditions.checkNotNull(
        instance.providesFirebaseNotificationPresenter(context, notificationManager),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
