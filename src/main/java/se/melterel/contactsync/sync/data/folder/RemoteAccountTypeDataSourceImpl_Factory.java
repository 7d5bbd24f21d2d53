/*
 * Supplies RemoteAccountTypeDataSourceImpl instances as a Dagger Factory built around a single
 * remote-config repository provider.
 */
package se.melterel.contactsync.sync.data.folder;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.melterel.contactsync.remoteconfig.RemoteConfigRepository;

public final class RemoteAccountTypeDataSourceImpl_Factory implements Factory<RemoteAccountTypeDataSourceImpl> {
  private final Provider<RemoteConfigRepository> remoteConfigRepositoryProvider;

  public RemoteAccountTypeDataSourceImpl_Factory(
      Provider<RemoteConfigRepository> remoteConfigRepositoryProvider) {
    this.remoteConfigRepositoryProvider = remoteConfigRepositoryProvider;
  }

  @Override
  public RemoteAccountTypeDataSourceImpl get() {
    // Resolves the provider on every call, so each get() builds a new data source around whatever
    // repository the provider returns.
    return newInstance(remoteConfigRepositoryProvider.get());
  }

  public static RemoteAccountTypeDataSourceImpl_Factory create(
      Provider<RemoteConfigRepository> remoteConfigRepositoryProvider) {
    return new RemoteAccountTypeDataSourceImpl_Factory(remoteConfigRepositoryProvider);
  }

  /**
   * Direct construction path used by get(), also usable with an already resolved repository.
   */
  public static RemoteAccountTypeDataSourceImpl newInstance(
      RemoteConfigRepository remoteConfigRepository) {
    return new RemoteAccountTypeDataSourceImpl(remoteConfigRepository);
  }
}
