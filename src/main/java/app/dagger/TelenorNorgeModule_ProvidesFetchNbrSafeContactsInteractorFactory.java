/*
 * Builds a FetchNbrSafeContactsInteractor from a task executor, the RestClientTelenorNorge client
 * and a NbrSafeContatsRepository by calling providesFetchNbrSafeContactsInteractor on the held
 * TelenorNorgeModule. The three dependencies are kept as Providers and resolved only inside
 * provideInstance. Each get() therefore asks every provider afresh before the module is invoked.
 * The proxy method then rejects a null result.
 */
package app.dagger;

import app.net.RestClientTelenorNorge;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.clientapi.domain.TelenorConnectTaskExecutor;
import se.melterel.contactsync.telenorcommonlibrary.repository.NbrSafeContatsRepository;
import se.melterel.contactsync.telenorcommonlibrary.usecase.FetchNbrSafeContactsInteractor;

public final class TelenorNorgeModule_ProvidesFetchNbrSafeContactsInteractorFactory
    implements Factory<FetchNbrSafeContactsInteractor> {
  private final TelenorNorgeModule module;

  /**
   * Kept as Providers rather than instances, so creating this factory builds no executor, client
   * or repository. Whether repeated get() calls see the same objects is decided by these
   * providers, not by this class.
   */
  private final Provider<TelenorConnectTaskExecutor> executorProvider;

  private final Provider<RestClientTelenorNorge> restClientTelenorNorgeProvider;

  private final Provider<NbrSafeContatsRepository> nbrSafeContatsRepositoryProvider;

  public TelenorNorgeModule_ProvidesFetchNbrSafeContactsInteractorFactory(
      TelenorNorgeModule module,
      Provider<TelenorConnectTaskExecutor> executorProvider,
      Provider<RestClientTelenorNorge> restClientTelenorNorgeProvider,
      Provider<NbrSafeContatsRepository> nbrSafeContatsRepositoryProvider) {
    this.module = module;
    this.executorProvider = executorProvider;
    this.restClientTelenorNorgeProvider = restClientTelenorNorgeProvider;
    this.nbrSafeContatsRepositoryProvider = nbrSafeContatsRepositoryProvider;
  }

  @Override
  public FetchNbrSafeContactsInteractor get() {
    return provideInstance(
        module, executorProvider, restClientTelenorNorgeProvider, nbrSafeContatsRepositoryProvider);
  }

  public static FetchNbrSafeContactsInteractor provideInstance(
      TelenorNorgeModule module,
      Provider<TelenorConnectTaskExecutor> executorProvider,
      Provider<RestClientTelenorNorge> restClientTelenorNorgeProvider,
      Provider<NbrSafeContatsRepository> nbrSafeContatsRepositoryProvider) {
    // Java evaluates arguments left to right, so the executor is resolved first, then the REST
    // client, then the repository. If one provider throws, the later ones are not asked and the
    // module is never called.
    return proxyProvidesFetchNbrSafeContactsInteractor(
        module,
        executorProvider.get(),
        restClientTelenorNorgeProvider.get(),
        nbrSafeContatsRepositoryProvider.get());
  }

  public static TelenorNorgeModule_ProvidesFetchNbrSafeContactsInteractorFactory create(
      TelenorNorgeModule module,
      Provider<TelenorConnectTaskExecutor> executorProvider,
      Provider<RestClientTelenorNorge> restClientTelenorNorgeProvider,
      Provider<NbrSafeContatsRepository> nbrSafeContatsRepositoryProvider) {
    return new TelenorNorgeModule_ProvidesFetchNbrSafeContactsInteractorFactory(
        module, executorProvider, restClientTelenorNorgeProvider, nbrSafeContatsRepositoryProvider);
  }

  /**
   * Static entry point that takes ready objects, so the module can be called without a factory
   * instance. A null result throws NullPointerException.
   */
  public static FetchNbrSafeContactsInteractor proxyProvidesFetchNbrSafeContactsInteractor(
      TelenorNorgeModule instance,
      TelenorConnectTaskExecutor executor,
      RestClientTelenorNorge restClientTelenorNorge,
      NbrSafeContatsRepository nbrSafeContatsRepository) {
    return Preconditions.checkNotNull(
        instance.providesFetchNbrSafeContactsInteractor(
            executor, restClientTelenorNorge, nbrSafeContatsRepository),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
