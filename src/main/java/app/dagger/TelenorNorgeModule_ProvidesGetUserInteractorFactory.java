/*
 * Builds a GetUserInteractor by calling providesGetUserInteractor on the held TelenorNorgeModule
 * with five dependencies. These are the RestClientTelenorNorge client, a UserRepository, a
 * TelenorConnectRepository, a ClientAnalyticsDispatcher and a ConnectUserDomainConverter. Each
 * dependency is kept as a Provider and resolved inside provideInstance on every get(), so the
 * factory itself holds no built objects. The proxy method makes the module call and throws
 * NullPointerException when the module returns null.
 */
package app.dagger;

import app.domain.ConnectUserDomainConverter;
import app.interactor.GetUserInteractor;
import app.net.RestClientTelenorNorge;
import app.util.ClientAnalyticsDispatcher;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.clientapi.repository.TelenorConnectRepository;
import se.melterel.contactsync.repository.UserRepository;

public final class TelenorNorgeModule_ProvidesGetUserInteractorFactory
    implements Factory<GetUserInteractor> {
  /**
   * The module whose providesGetUserInteractor does the actual construction. It is passed to every
   * static method as the first argument.
   */
  private final TelenorNorgeModule module;

  private final Provider<RestClientTelenorNorge> restClientTelenorNorgeProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<TelenorConnectRepository> telenorConnectRepositoryProvider;

  private final Provider<ClientAnalyticsDispatcher> clientAnalyticsDispatcherProvider;

  /**
   * Supplies the converter that the module receives as its last argument.
   */
  private final Provider<ConnectUserDomainConverter> domainConverterProvider;

  public TelenorNorgeModule_ProvidesGetUserInteractorFactory(
      TelenorNorgeModule module,
      Provider<RestClientTelenorNorge> restClientTelenorNorgeProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<TelenorConnectRepository> telenorConnectRepositoryProvider,
      Provider<ClientAnalyticsDispatcher> clientAnalyticsDispatcherProvider,
      Provider<ConnectUserDomainConverter> domainConverterProvider) {
    this.module = module;
    this.restClientTelenorNorgeProvider = restClientTelenorNorgeProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.telenorConnectRepositoryProvider = telenorConnectRepositoryProvider;
    this.clientAnalyticsDispatcherProvider = clientAnalyticsDispatcherProvider;
    this.domainConverterProvider = domainConverterProvider;
  }

  @Override
  public GetUserInteractor get() {
    // Forwards the stored providers without resolving them; resolution is left to provideInstance.
    return provideInstance(
        module,
        restClientTelenorNorgeProvider,
        userRepositoryProvider,
        telenorConnectRepositoryProvider,
        clientAnalyticsDispatcherProvider,
        domainConverterProvider);
  }

  public static GetUserInteractor provideInstance(
      TelenorNorgeModule module,
      Provider<RestClientTelenorNorge> restClientTelenorNorgeProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<TelenorConnectRepository> telenorConnectRepositoryProvider,
      Provider<ClientAnalyticsDispatcher> clientAnalyticsDispatcherProvider,
      Provider<ConnectUserDomainConverter> domainConverterProvider) {
    // Providers are asked in argument order: client, user repository, connect repository,
    // analytics dispatcher, converter. If any of them throws, the rest are skipped and the module
    // is not called.
    return proxyProvidesGetUserInteractor(
        module,
        restClientTelenorNorgeProvider.get(),
        userRepositoryProvider.get(),
        telenorConnectRepositoryProvider.get(),
        clientAnalyticsDispatcherProvider.get(),
        domainConverterProvider.get());
  }

  /**
   * Static counterpart of the constructor, with the same six parameters in the same order.
   */
  public static TelenorNorgeModule_ProvidesGetUserInteractorFactory create(
      TelenorNorgeModule module,
      Provider<RestClientTelenorNorge> restClientTelenorNorgeProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<TelenorConnectRepository> telenorConnectRepositoryProvider,
      Provider<ClientAnalyticsDispatcher> clientAnalyticsDispatcherProvider,
      Provider<ConnectUserDomainConverter> domainConverterProvider) {
    return new TelenorNorgeModule_ProvidesGetUserInteractorFactory(
        module,
        restClientTelenorNorgeProvider,
        userRepositoryProvider,
        telenorConnectRepositoryProvider,
        clientAnalyticsDispatcherProvider,
        domainConverterProvider);
  }

  /**
   * Reaches the module directly with resolved objects, bypassing the Providers. A null return
   * throws NullPointerException with the message below.
   */
  public static GetUserInteractor proxyProvidesGetUserInteractor(
      TelenorNorgeModule instance,
      RestClientTelenorNorge restClientTelenorNorge,
      UserRepository userRepository,
      TelenorConnectRepository telenorConnectRepository,
      ClientAnalyticsDispatcher clientAnalyticsDispatcher,
      ConnectUserDomainConverter domainConverter) {
    return Preconditions.checkNotNull(
        instance.providesGetUserInteractor(
            restClientTelenorNorge,
            userRepository,
            telenorConnectRepository,
            clientAnalyticsDispatcher,
            domainConverter),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
