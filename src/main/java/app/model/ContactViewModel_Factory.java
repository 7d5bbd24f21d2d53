/*
 * Dagger factory that assembles ContactViewModel from a sync settings store and two contact
 * repositories. The constructor records three providers, get() resolves them in order and hands
 * the results to newInstance, and newInstance calls the ContactViewModel constructor directly.
 * Every get() creates a new ContactViewModel.
 */
package app.model;

import app.repository.ContactRepositoryServer;
import app.repository.SafeContactsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.melterel.contactsync.accountsettings.SyncSettingsDataStore;

public final class ContactViewModel_Factory implements Factory<ContactViewModel> {
  private final Provider<SyncSettingsDataStore> syncSettingsDataStoreProvider;

  /**
   * The two repository providers have different types, ContactRepositoryServer and
   * SafeContactsRepository, so swapping them is a compile error rather than a silent mix-up.
   */
  private final Provider<ContactRepositoryServer> contactRepositoryServerProvider;

  private final Provider<SafeContactsRepository> safeContactsRepositoryProvider;

  public ContactViewModel_Factory(Provider<SyncSettingsDataStore> syncSettingsDataStoreProvider,
      Provider<ContactRepositoryServer> contactRepositoryServerProvider,
      Provider<SafeContactsRepository> safeContactsRepositoryProvider) {
    this.syncSettingsDataStoreProvider = syncSettingsDataStoreProvider;
    this.contactRepositoryServerProvider = contactRepositoryServerProvider;
    this.safeContactsRepositoryProvider = safeContactsRepositoryProvider;
  }

  @Override
  public ContactViewModel get() {
    // Order here, settings store first, must match newInstance's parameters.
    return newInstance(syncSettingsDataStoreProvider.get(), contactRepositoryServerProvider.get(), safeContactsRepositoryProvider.get());
  }

  public static ContactViewModel_Factory create(
      Provider<SyncSettingsDataStore> syncSettingsDataStoreProvider,
      Provider<ContactRepositoryServer> contactRepositoryServerProvider,
      Provider<SafeContactsRepository> safeContactsRepositoryProvider) {
    return new ContactViewModel_Factory(syncSettingsDataStoreProvider, contactRepositoryServerProvider, safeContactsRepositoryProvider);
  }

  /**
   * Takes already-resolved dependencies, so it can build a ContactViewModel outside the provider
   * path.
   */
  public static ContactViewModel newInstance(SyncSettingsDataStore syncSettingsDataStore,
      ContactRepositoryServer contactRepositoryServer,
      SafeContactsRepository safeContactsRepository) {
    return new ContactViewModel(syncSettingsDataStore, contactRepositoryServer, safeContactsRepository);
  }
}
