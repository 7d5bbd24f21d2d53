/*
 * Builds CheckContactChangesUseCaseImpl instances for Dagger from five providers. The factory
 * stores the providers at construction. Each get() call asks every provider for a value and passes
 * the five values, in fixed order, to newInstance, which calls the use case constructor. create is
 * a static way to build the factory itself, and newInstance lets callers build the use case
 * directly from ready-made dependencies.
 */
package se.melterel.contactsync.usecase;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.melterel.contactsync.accountsettings.SyncSettingsDataStore;
import se.melterel.contactsync.permission.PermissionInterface;
import se.melterel.contactsync.repository.MobicalRepository;
import se.melterel.contactsync.sync.data.contacts.data.ContactSyncRepository;
import se.melterel.contactsync.sync.data.folder.ContactSyncRepositoryService;

public final class CheckContactChangesUseCaseImpl_Factory implements Factory<CheckContactChangesUseCaseImpl> {
  /**
   * Providers are kept instead of values, so dependencies are resolved on every get() rather than
   * once when the factory is built.
   */
  private final Provider<SyncSettingsDataStore> syncSettingsDataStoreProvider;

  private final Provider<MobicalRepository> mobicalRepositoryProvider;

  private final Provider<ContactSyncRepository> contactSyncRepositoryProvider;

  private final Provider<PermissionInterface> permissionInterfaceProvider;

  private final Provider<ContactSyncRepositoryService> contactSyncRepositoryServiceProvider;

  public CheckContactChangesUseCaseImpl_Factory(
      Provider<SyncSettingsDataStore> syncSettingsDataStoreProvider,
      Provider<MobicalRepository> mobicalRepositoryProvider,
      Provider<ContactSyncRepository> contactSyncRepositoryProvider,
      Provider<PermissionInterface> permissionInterfaceProvider,
      Provider<ContactSyncRepositoryService> contactSyncRepositoryServiceProvider) {
    this.syncSettingsDataStoreProvider = syncSettingsDataStoreProvider;
    this.mobicalRepositoryProvider = mobicalRepositoryProvider;
    this.contactSyncRepositoryProvider = contactSyncRepositoryProvider;
    this.permissionInterfaceProvider = permissionInterfaceProvider;
    this.contactSyncRepositoryServiceProvider = contactSyncRepositoryServiceProvider;
  }

  @Override
  public CheckContactChangesUseCaseImpl get() {
    // Each call yields a new use case object; whether its dependencies are shared depends on the
    // scoping of the providers passed in.
    return newInstance(syncSettingsDataStoreProvider.get(), mobicalRepositoryProvider.get(), contactSyncRepositoryProvider.get(), permissionInterfaceProvider.get(), contactSyncRepositoryServiceProvider.get());
  }

  /**
   * Returns a new factory on each call; nothing here caches or shares factories.
   */
  public static CheckContactChangesUseCaseImpl_Factory create(
      Provider<SyncSettingsDataStore> syncSettingsDataStoreProvider,
      Provider<MobicalRepository> mobicalRepositoryProvider,
      Provider<ContactSyncRepository> contactSyncRepositoryProvider,
      Provider<PermissionInterface> permissionInterfaceProvider,
      Provider<ContactSyncRepositoryService> contactSyncRepositoryServiceProvider) {
    return new CheckContactChangesUseCaseImpl_Factory(syncSettingsDataStoreProvider, mobicalRepositoryProvider, contactSyncRepositoryProvider, permissionInterfaceProvider, contactSyncRepositoryServiceProvider);
  }

  /**
   * Bypasses the providers, so it needs dependencies that are already built and does no resolution
   * of its own.
   */
  public static CheckContactChangesUseCaseImpl newInstance(
      SyncSettingsDataStore syncSettingsDataStore, MobicalRepository mobicalRepository,
      ContactSyncRepository contactSyncRepository, PermissionInterface permissionInterface,
      ContactSyncRepositoryService contactSyncRepositoryService) {
    return new CheckContactChangesUseCaseImpl(syncSettingsDataStore, mobicalRepository, contactSyncRepository, permissionInterface, contactSyncRepositoryService);
  }
}
