/*
 * Builds ConnectLoginModel instances for Dagger from five providers, one for each constructor
 * dependency. get() asks every provider for a value on each call, so whether a dependency is new
 * or shared depends on that provider's scope. create wraps providers in a factory, while
 * newInstance builds a model straight from values that already exist.
 */
package se.melterel.contactsync.telenorcommonlibrary.domain.connect;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.melterel.contactsync.analytics.EventTracker;
import se.melterel.contactsync.clientapi.repository.ConnectSettingsStore;
import se.melterel.contactsync.telenorcommonlibrary.connect.ConnectApiManager;
import se.melterel.contactsync.telenorcommonlibrary.entity.ConnectConfiguration;

public final class ConnectLoginModel_Factory implements Factory<ConnectLoginModel> {
  /**
   * The factory keeps providers rather than values, so dependencies are resolved at each get() and
   * not when the factory is built.
   */
  private final Provider<ConnectConfiguration> mConnectConfigurationProvider;

  private final Provider<ConnectDomainConverter> mConnectDomainConverterProvider;

  private final Provider<ConnectSettingsStore> mConnectSettingsStoreProvider;

  private final Provider<ConnectApiManager> mConnectApiManagerProvider;

  private final Provider<EventTracker> mEventTrackerProvider;

  public ConnectLoginModel_Factory(Provider<ConnectConfiguration> mConnectConfigurationProvider,
      Provider<ConnectDomainConverter> mConnectDomainConverterProvider,
      Provider<ConnectSettingsStore> mConnectSettingsStoreProvider,
      Provider<ConnectApiManager> mConnectApiManagerProvider,
      Provider<EventTracker> mEventTrackerProvider) {
    this.mConnectConfigurationProvider = mConnectConfigurationProvider;
    this.mConnectDomainConverterProvider = mConnectDomainConverterProvider;
    this.mConnectSettingsStoreProvider = mConnectSettingsStoreProvider;
    this.mConnectApiManagerProvider = mConnectApiManagerProvider;
    this.mEventTrackerProvider = mEventTrackerProvider;
  }

  @Override
  public ConnectLoginModel get() {
    // Arguments follow constructor order: configuration, converter, settings store, API manager,
    // event tracker. Any change to the ConnectLoginModel constructor must keep this call in step.
    return newInstance(mConnectConfigurationProvider.get(), mConnectDomainConverterProvider.get(), mConnectSettingsStoreProvider.get(), mConnectApiManagerProvider.get(), mEventTrackerProvider.get());
  }

  public static ConnectLoginModel_Factory create(
      Provider<ConnectConfiguration> mConnectConfigurationProvider,
      Provider<ConnectDomainConverter> mConnectDomainConverterProvider,
      Provider<ConnectSettingsStore> mConnectSettingsStoreProvider,
      Provider<ConnectApiManager> mConnectApiManagerProvider,
      Provider<EventTracker> mEventTrackerProvider) {
    // Same as calling the constructor; it gives a static entry point for building the factory.
    return new ConnectLoginModel_Factory(mConnectConfigurationProvider, mConnectDomainConverterProvider, mConnectSettingsStoreProvider, mConnectApiManagerProvider, mEventTrackerProvider);
  }

  public static ConnectLoginModel newInstance(ConnectConfiguration mConnectConfiguration,
      ConnectDomainConverter mConnectDomainConverter, ConnectSettingsStore mConnectSettingsStore,
      ConnectApiManager mConnectApiManager, EventTracker mEventTracker) {
    // Uses no providers at all; the caller supplies every dependency already built.
    return new ConnectLoginModel(mConnectConfiguration, mConnectDomainConverter, mConnectSettingsStore, mConnectApiManager, mEventTracker);
  }
}
