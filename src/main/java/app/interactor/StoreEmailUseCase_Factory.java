/*
 * Dagger factory that builds a StoreEmailUseCase from a Provider of ConnectSettingsStore. The
 * static newInstance holds the constructor call, so get and direct callers share one construction
 * path.
 */
package app.interactor;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.melterel.contactsync.clientapi.repository.ConnectSettingsStore;

public final class StoreEmailUseCase_Factory implements Factory<StoreEmailUseCase> {
  private final Provider<ConnectSettingsStore> connectSettingsStoreProvider;

  public StoreEmailUseCase_Factory(Provider<ConnectSettingsStore> connectSettingsStoreProvider) {
    this.connectSettingsStoreProvider = connectSettingsStoreProvider;
  }

  @Override
  public StoreEmailUseCase get() {
    // Each get resolves the store again through the provider, so whether instances are shared
    // depends on the provider.
    return newInstance(connectSettingsStoreProvider.get());
  }

  public static StoreEmailUseCase_Factory create(
      Provider<ConnectSettingsStore> connectSettingsStoreProvider) {
    return new StoreEmailUseCase_Factory(connectSettingsStoreProvider);
  }

  public static StoreEmailUseCase newInstance(ConnectSettingsStore connectSettingsStore) {
    return new StoreEmailUseCase(connectSettingsStore);
  }
}
