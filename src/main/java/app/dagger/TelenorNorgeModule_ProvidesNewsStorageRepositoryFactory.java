/*
 * Supplies a NewsStorageRepository by passing a SettingsStorage, fetched fresh from its provider
 * on each get, to TelenorNorgeModule.providesNewsStorageRepository.
 */
package app.dagger;

import app.repository.NewsStorageRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.clientapi.repository.SettingsStorage;

public final class TelenorNorgeModule_ProvidesNewsStorageRepositoryFactory implements Factory<NewsStorageRepository> {
  private final TelenorNorgeModule module;

  private final Provider<SettingsStorage> settingsStorageProvider;

  public TelenorNorgeModule_ProvidesNewsStorageRepositoryFactory(TelenorNorgeModule module,
      Provider<SettingsStorage> settingsStorageProvider) {
    this.module = module;
    this.settingsStorageProvider = settingsStorageProvider;
  }

  @Override
  public NewsStorageRepository get() {
    // Each call consults the provider and the module again, so repeated calls may yield distinct
    // repositories, depending on the module.
    return providesNewsStorageRepository(module, settingsStorageProvider.get());
  }

  public static TelenorNorgeModule_ProvidesNewsStorageRepositoryFactory create(
      TelenorNorgeModule module, Provider<SettingsStorage> settingsStorageProvider) {
    return new TelenorNorgeModule_ProvidesNewsStorageRepositoryFactory(module, settingsStorageProvider);
  }

  public static NewsStorageRepository providesNewsStorageRepository(TelenorNorgeModule instance,
      SettingsStorage settingsStorage) {
    // Null from the module is turned into a NullPointerException here instead of being handed on.
    return Preconditions.checkNotNullFromProvides(instance.providesNewsStorageRepository(settingsStorage));
  }
}
