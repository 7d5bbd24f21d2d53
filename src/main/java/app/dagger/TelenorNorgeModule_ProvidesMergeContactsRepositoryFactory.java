/*
 * Supplies a MergeRepositoryLocal built by TelenorNorgeModule from a SettingsStorage taken from
 * its provider at each get call. The constructor and create only store the module and the
 * provider.
 */
package app.dagger;

import app.repository.MergeRepositoryLocal;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.clientapi.repository.SettingsStorage;

public final class TelenorNorgeModule_ProvidesMergeContactsRepositoryFactory implements Factory<MergeRepositoryLocal> {
  private final TelenorNorgeModule module;

  private final Provider<SettingsStorage> settingsStorageProvider;

  public TelenorNorgeModule_ProvidesMergeContactsRepositoryFactory(TelenorNorgeModule module,
      Provider<SettingsStorage> settingsStorageProvider) {
    this.module = module;
    this.settingsStorageProvider = settingsStorageProvider;
  }

  @Override
  public MergeRepositoryLocal get() {
    // The storage provider is queried on every call, so this factory keeps no instance of its own.
    return providesMergeContactsRepository(module, settingsStorageProvider.get());
  }

  public static TelenorNorgeModule_ProvidesMergeContactsRepositoryFactory create(
      TelenorNorgeModule module, Provider<SettingsStorage> settingsStorageProvider) {
    return new TelenorNorgeModule_ProvidesMergeContactsRepositoryFactory(module, settingsStorageProvider);
  }

  public static MergeRepositoryLocal providesMergeContactsRepository(TelenorNorgeModule instance,
      SettingsStorage settingsStorage) {
    // A null return from the module method causes a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.providesMergeContactsRepository(settingsStorage));
  }
}
