/*
 * Assembles a CheckReservationAccessInteractor from four collaborators: a
 * FetchRemoteConfigInteractor, a TelenorConnectTaskExecutor, a RestClientTelenorNorge and a
 * CallerIDSettingsInteractor, all handed to the module's providesCheckReservationAccessInteractor.
 * The constructor only stores the providers. get() passes them to the static provideInstance,
 * which resolves each one and calls the proxy. The proxy invokes the module method and throws if
 * it returns null, so the factory never returns null.
 */
package app.dagger;

import app.interactor.CheckReservationAccessInteractor;
import app.net.RestClientTelenorNorge;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.clientapi.domain.TelenorConnectTaskExecutor;
import se.melterel.contactsync.clientapi.usecase.FetchRemoteConfigInteractor;
import se.melterel.contactsync.telenorcommonlibrary.usecase.CallerIDSettingsInteractor;

public final class TelenorNorgeModule_ProvidesCheckReservationAccessInteractorFactory implements Factory<CheckReservationAccessInteractor> {
  private final TelenorNorgeModule module;

  private final Provider<FetchRemoteConfigInteractor> fetchRemoteConfigInteractorProvider;

  private final Provider<TelenorConnectTaskExecutor> telenorConnectTaskExecutorProvider;

  /**
   * Third argument of the module method; the field and the proxy parameter use different names for
   * the same RestClientTelenorNorge.
   */
  private final Provider<RestClientTelenorNorge> telenorRestClientProvider;

  /**
   * Supplies the CallerIDSettingsInteractor given to the module as its last argument.
   */
  private final Provider<CallerIDSettingsInteractor> settingsInteractorProvider;

  public TelenorNorgeModule_ProvidesCheckReservationAccessInteractorFactory(
      TelenorNorgeModule module,
      Provider<FetchRemoteConfigInteractor> fetchRemoteConfigInteractorProvider,
      Provider<TelenorConnectTaskExecutor> telenorConnectTaskExecutorProvider,
      Provider<RestClientTelenorNorge> telenorRestClientProvider,
      Provider<CallerIDSettingsInteractor> settingsInteractorProvider) {
    // Holding providers instead of resolved objects defers building the REST client and the other
    // collaborators until an interactor is requested.
    this.module = module;
    this.fetchRemoteConfigInteractorProvider = fetchRemoteConfigInteractorProvider;
    this.telenorConnectTaskExecutorProvider = telenorConnectTaskExecutorProvider;
    this.telenorRestClientProvider = telenorRestClientProvider;
    this.settingsInteractorProvider = settingsInteractorProvider;
  }

  @Override
  public CheckReservationAccessInteractor get() {
    return provideInstance(module, fetchRemoteConfigInteractorProvider, telenorConnectTaskExecutorProvider, telenorRestClientProvider, settingsInteractorProvider);
  }

  public static CheckReservationAccessInteractor provideInstance(TelenorNorgeModule module,
      Provider<FetchRemoteConfigInteractor> fetchRemoteConfigInteractorProvider,
      Provider<TelenorConnectTaskExecutor> telenorConnectTaskExecutorProvider,
      Provider<RestClientTelenorNorge> telenorRestClientProvider,
      Provider<CallerIDSettingsInteractor> settingsInteractorProvider) {
    // Providers are resolved in parameter order, remote config first and the settings interactor
    // last. An exception from any of them ends the call before the module method is reached.
    return proxyProvidesCheckReservationAccessInteractor(module, fetchRemoteConfigInteractorProvider.get(), telenorConnectTaskExecutorProvider.get(), telenorRestClientProvider.get(), settingsInteractorProvider.get());
  }

  public static TelenorNorgeModule_ProvidesCheckReservationAccessInteractorFactory create(
      TelenorNorgeModule module,
      Provider<FetchRemoteConfigInteractor> fetchRemoteConfigInteractorProvider,
      Provider<TelenorConnectTaskExecutor> telenorConnectTaskExecutorProvider,
      Provider<RestClientTelenorNorge> telenorRestClientProvider,
      Provider<CallerIDSettingsInteractor> settingsInteractorProvider) {
    return new TelenorNorgeModule_ProvidesCheckReservationAccessInteractorFactory(module, fetchRemoteConfigInteractorProvider, telenorConnectTaskExecutorProvider, telenorRestClientProvider, settingsInteractorProvider);
  }

  public static CheckReservationAccessInteractor proxyProvidesCheckReservationAccessInteractor(
      TelenorNorgeModule instance, FetchRemoteConfigInteractor fetchRemoteConfigInteractor,
      TelenorConnectTaskExecutor telenorConnectTaskExecutor,
      RestClientTelenorNorge restClientTelenorNorge,
      CallerIDSettingsInteractor callerIDSettingsInteractor) {
    // checkNotNull turns a null return from the module into a NullPointerException with this
    // message.
    return Preconditions.checkNotNull(instance.providesCheckReservationAccessInteractor(fetchRemoteConfigInteractor, telenorConnectTaskExecutor, restClientTelenorNorge, callerIDSettingsInteractor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
