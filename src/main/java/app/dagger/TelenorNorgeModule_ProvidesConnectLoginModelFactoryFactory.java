/*
 * Supplies a ConnectLoginModel.ConnectLoginModelFactory to Dagger's object graph by delegating to
 * a TelenorNorgeModule. The module instance and five providers are fixed at construction. Each get
 * call pulls one value from every provider and passes them to the static
 * providesConnectLoginModelFactory. That method calls the module and rejects a null result. The
 * static method can also be used directly when all five inputs are already at hand.
 */
package app.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.analytics.EventTracker;
import se.melterel.contactsync.clientapi.repository.ConnectSettingsStore;
import se.melterel.contactsync.telenorcommonlibrary.connect.ConnectApiManager;
import se.melterel.contactsync.telenorcommonlibrary.domain.connect.ConnectDomainConverter;
import se.melterel.contactsync.telenorcommonlibrary.domain.connect.ConnectLoginModel;
import se.melterel.contactsync.telenorcommonlibrary.entity.ConnectConfiguration;

public final class TelenorNorgeModule_ProvidesConnectLoginModelFactoryFactory implements Factory<ConnectLoginModel.ConnectLoginModelFactory> {
  /**
   * Module object on which the provides method is called for every get; the same module is reused
   * across calls.
   */
  private final TelenorNorgeModule module;

  private final Provider<ConnectSettingsStore> connectSettingsStoreProvider;

  private final Provider<ConnectConfiguration> connectConfigurationProvider;

  private final Provider<ConnectDomainConverter> connectDomainConverterProvider;

  private final Provider<ConnectApiManager> connectApiManagerProvider;

  private final Provider<EventTracker> eventTrackerProvider;

  public TelenorNorgeModule_ProvidesConnectLoginModelFactoryFactory(TelenorNorgeModule module,
      Provider<ConnectSettingsStore> connectSettingsStoreProvider,
      Provider<ConnectConfiguration> connectConfigurationProvider,
      Provider<ConnectDomainConverter> connectDomainConverterProvider,
      Provider<ConnectApiManager> connectApiManagerProvider,
      Provider<EventTracker> eventTrackerProvider) {
    this.module = module;
    this.connectSettingsStoreProvider = connectSettingsStoreProvider;
    this.connectConfigurationProvider = connectConfigurationProvider;
    this.connectDomainConverterProvider = connectDomainConverterProvider;
    this.connectApiManagerProvider = connectApiManagerProvider;
    this.eventTrackerProvider = eventTrackerProvider;
  }

  @Override
  public ConnectLoginModel.ConnectLoginModelFactory get() {
    // Java evaluates the arguments left to right, so the providers are asked in this order:
    // settings store, configuration, domain converter, API manager, then event tracker. An
    // exception from one stops the call before the later providers are asked. Nothing is cached
    // here, so every get reaches the module again.
    return providesConnectLoginModelFactory(module, connectSettingsStoreProvider.get(), connectConfigurationProvider.get(), connectDomainConverterProvider.get(), connectApiManagerProvider.get(), eventTrackerProvider.get());
  }

  public static TelenorNorgeModule_ProvidesConnectLoginModelFactoryFactory create(TelenorNorgeModule module,
      Provider<ConnectSettingsStore> connectSettingsStoreProvider,
      Provider<ConnectConfiguration> connectConfigurationProvider,
      Provider<ConnectDomainConverter> connectDomainConverterProvider,
      Provider<ConnectApiManager> connectApiManagerProvider,
      Provider<EventTracker> eventTrackerProvider) {
    return new TelenorNorgeModule_ProvidesConnectLoginModelFactoryFactory(module, connectSettingsStoreProvider, connectConfigurationProvider, connectDomainConverterProvider, connectApiManagerProvider, eventTrackerProvider);
  }

  public static ConnectLoginModel.ConnectLoginModelFactory providesConnectLoginModelFactory(TelenorNorgeModule instance,
      ConnectSettingsStore connectSettingsStore, ConnectConfiguration connectConfiguration,
      ConnectDomainConverter connectDomainConverter, ConnectApiManager connectApiManager,
      EventTracker eventTracker) {
    // checkNotNullFromProvides throws a NullPointerException when the module returns null.
    // Anything obtained through this class is therefore never a null factory.
    return Preconditions.checkNotNullFromProvides(instance.providesConnectLoginModelFactory(connectSettingsStore, connectConfiguration, connectDomainConverter, connectApiManager, eventTracker));
  }
}
