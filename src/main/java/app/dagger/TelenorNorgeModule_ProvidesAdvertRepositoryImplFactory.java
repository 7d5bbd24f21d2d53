/*
 * Creates an AdvertRepositoryImpl from the Application and a SettingsStorage through the module's
 * providesAdvertRepositoryImpl. get() forwards the two stored providers to provideInstance, which
 * resolves them and calls the proxy. The proxy invokes the module method and throws if it returns
 * null.
 */
package app.dagger;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.clientapi.domain.ads.AdvertRepositoryImpl;
import se.melterel.contactsync.clientapi.repository.SettingsStorage;

public final class TelenorNorgeModule_ProvidesAdvertRepositoryImplFactory implements Factory<AdvertRepositoryImpl> {
  private final TelenorNorgeModule module;

  private final Provider<Application> applicationProvider;

  /**
   * Supplies the SettingsStorage passed as the module method's second argument.
   */
  private final Provider<SettingsStorage> settingsStorageProvider;

  public TelenorNorgeModule_ProvidesAdvertRepositoryImplFactory(TelenorNorgeModule module,
      Provider<Application> applicationProvider,
      Provider<SettingsStorage> settingsStorageProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.settingsStorageProvider = settingsStorageProvider;
  }

  @Override
  public AdvertRepositoryImpl get() {
    return provideInstance(module, applicationProvider, settingsStorageProvider);
  }

  public static AdvertRepositoryImpl provideInstance(TelenorNorgeModule module,
      Provider<Application> applicationProvider,
      Provider<SettingsStorage> settingsStorageProvider) {
    // The application is resolved before the settings storage, matching the order of the module
    // method's parameters. If either provider fails, construction stops.
    return proxyProvidesAdvertRepositoryImpl(module, applicationProvider.get(), settingsStorageProvider.get());
  }

  public static TelenorNorgeModule_ProvidesAdvertRepositoryImplFactory create(
      TelenorNorgeModule module,
      Provider<Application> applicationProvider,
      Provider<SettingsStorage> settingsStorageProvider) {
    return new TelenorNorgeModule_ProvidesAdvertRepositoryImplFactory(module, applicationProvider, settingsStorageProvider);
  }

  public static AdvertRepositoryImpl proxyProvidesAdvertRepositoryImpl(TelenorNorgeModule instance,
      Application application, SettingsStorage settingsStorage) {
    // A null from the module causes checkNotNull to throw a NullPointerException with this
    // message.
    return Preconditions.checkNotNull(instance.providesAdvertRepositoryImpl(application, settingsStorage), "Cannot return null from a non-@Nullable @Provides method");
  }
}
