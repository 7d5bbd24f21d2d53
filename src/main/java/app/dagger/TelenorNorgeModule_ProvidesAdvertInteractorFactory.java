/*
 * Builds an AdvertInteractor for the Dagger graph from four dependencies: the Application, a
 * FetchRemoteConfigInteractor, an AdvertRepository and an AdvertDomainConverter. get() passes the
 * stored providers to provideInstance, which resolves each one and hands the results to the
 * module's providesAdvertInteractor. The proxy method then rejects a null result. The static
 * create and provideInstance let other wiring code build the factory, or an instance, without
 * holding one.
 */
package app.dagger;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.clientapi.converter.AdvertDomainConverter;
import se.melterel.contactsync.clientapi.repository.AdvertRepository;
import se.melterel.contactsync.clientapi.usecase.FetchRemoteConfigInteractor;
import se.melterel.contactsync.clientapi.usecase.ads.AdvertInteractor;

public final class TelenorNorgeModule_ProvidesAdvertInteractorFactory implements Factory<AdvertInteractor> {
  private final TelenorNorgeModule module;

  /**
   * Supplies the Application that the module method receives under the name context.
   */
  private final Provider<Application> contextProvider;

  private final Provider<FetchRemoteConfigInteractor> fetchRemoteConfigInteractorProvider;

  private final Provider<AdvertRepository> advertRepositoryProvider;

  private final Provider<AdvertDomainConverter> advertDomainConverterProvider;

  /**
   * Only stores the providers and does not call them, so nothing is built until get() is first
   * invoked.
   */
  public TelenorNorgeModule_ProvidesAdvertInteractorFactory(TelenorNorgeModule module,
      Provider<Application> contextProvider,
      Provider<FetchRemoteConfigInteractor> fetchRemoteConfigInteractorProvider,
      Provider<AdvertRepository> advertRepositoryProvider,
      Provider<AdvertDomainConverter> advertDomainConverterProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.fetchRemoteConfigInteractorProvider = fetchRemoteConfigInteractorProvider;
    this.advertRepositoryProvider = advertRepositoryProvider;
    this.advertDomainConverterProvider = advertDomainConverterProvider;
  }

  @Override
  public AdvertInteractor get() {
    return provideInstance(module, contextProvider, fetchRemoteConfigInteractorProvider, advertRepositoryProvider, advertDomainConverterProvider);
  }

  public static AdvertInteractor provideInstance(TelenorNorgeModule module,
      Provider<Application> contextProvider,
      Provider<FetchRemoteConfigInteractor> fetchRemoteConfigInteractorProvider,
      Provider<AdvertRepository> advertRepositoryProvider,
      Provider<AdvertDomainConverter> advertDomainConverterProvider) {
    // Resolves all four providers in argument order on every call, so how often the dependencies
    // are rebuilt depends on how those providers are scoped. An exception from any of them stops
    // the call before the module method runs.
    return proxyProvidesAdvertInteractor(module, contextProvider.get(), fetchRemoteConfigInteractorProvider.get(), advertRepositoryProvider.get(), advertDomainConverterProvider.get());
  }

  public static TelenorNorgeModule_ProvidesAdvertInteractorFactory create(
      TelenorNorgeModule module,
      Provider<Application> contextProvider,
      Provider<FetchRemoteConfigInteractor> fetchRemoteConfigInteractorProvider,
      Provider<AdvertRepository> advertRepositoryProvider,
      Provider<AdvertDomainConverter> advertDomainConverterProvider) {
    return new TelenorNorgeModule_ProvidesAdvertInteractorFactory(module, contextProvider, fetchRemoteConfigInteractorProvider, advertRepositoryProvider, advertDomainConverterProvider);
  }

  public static AdvertInteractor proxyProvidesAdvertInteractor(TelenorNorgeModule instance,
      Application context, FetchRemoteConfigInteractor fetchRemoteConfigInteractor,
      AdvertRepository repository, AdvertDomainConverter advertDomainConverter) {
    // A null from providesAdvertInteractor makes checkNotNull throw a NullPointerException
    // carrying this message.
    return Preconditions.checkNotNull(instance.providesAdvertInteractor(context, fetchRemoteConfigInteractor, repository, advertDomainConverter), "Cannot return null from a non-@Nullable @Provides method");
  }
}
