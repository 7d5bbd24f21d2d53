/*
 * Supplies a NewsStatusRepository built by TelenorNorgeModule from a SettingsStorage obtained from
 * its provider at each get call.
 */
package app.dagger;

import app.repository.NewsStatusRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.clientapi.repository.SettingsStorage;

public final class TelenorNorgeModule_ProvidesNewsStatusRepositoryFactory implements Factory<NewsStatusRepository> {
  private final TelenorNorgeModule module;

  /**
   * Same dependency type as the merge contacts and news storage factories in this package.
   */
  private final Provider<SettingsStorage> settingsStorageProvider;

  public TelenorNorgeModule_ProvidesNewsStatusRepositoryFactory(TelenorNorgeModule module,
      Provider<SettingsStorage> settingsStorageProvider) {
    this.module = module;
    this.settingsStorageProvider = settingsStorageProvider;
  }

  @Override
  public NewsStatusRepository get() {
    // Resolves the storage again on every call; nothing is cached in this factory.
    return providesNewsStatusRepository(module, settingsStorageProvider.get());
  }

  public static TelenorNorgeModule_ProvidesNewsStatusRepositoryFactory create(
      TelenorNorgeModule module, Provider<SettingsStorage> settingsStorageProvider) {
    return new TelenorNorgeModule_ProvidesNewsStatusRepositoryFactory(module, settingsStorageProvider);
  }

  public static NewsStatusRepository providesNewsStatusRepository(TelenorNorgeModule instance,
      SettingsStorage settingsStorage) {
    // Throws a NullPointerException if the module method returns null, so a null repository never
    // leaves this factory.
    return Preconditions.checkNotNullFromProvides(instance.providesNewsStatusRepository(settingsStorage));
  }
}
