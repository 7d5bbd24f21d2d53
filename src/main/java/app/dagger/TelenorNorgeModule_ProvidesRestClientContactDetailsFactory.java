/*
 * Builds a RestClientContactDetails for Dagger from a RestServiceContactDetails and a
 * TelenorConnectRepository. get() forwards both stored providers to provideInstance, which
 * resolves them and calls proxyProvidesRestClientContactDetails, where the module's
 * providesRestClientContactDetails assembles the client. Each get() resolves both dependencies and
 * calls the module again, since the factory keeps no instance.
 */
package app.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.clientapi.repository.TelenorConnectRepository;
import se.melterel.contactsync.clientapi.rest.RestClientContactDetails;
import se.melterel.contactsync.clientapi.rest.RestServiceContactDetails;

public final class TelenorNorgeModule_ProvidesRestClientContactDetailsFactory implements Factory<RestClientContactDetails> {
  private final TelenorNorgeModule module;

  /**
   * Yields the REST service passed to the module as the client's first argument; it is resolved on
   * each get().
   */
  private final Provider<RestServiceContactDetails> restServiceContactDetailsProvider;

  private final Provider<TelenorConnectRepository> telenorConnectRepositoryProvider;

  public TelenorNorgeModule_ProvidesRestClientContactDetailsFactory(TelenorNorgeModule module,
      Provider<RestServiceContactDetails> restServiceContactDetailsProvider,
      Provider<TelenorConnectRepository> telenorConnectRepositoryProvider) {
    this.module = module;
    this.restServiceContactDetailsProvider = restServiceContactDetailsProvider;
    this.telenorConnectRepositoryProvider = telenorConnectRepositoryProvider;
  }

  @Override
  public RestClientContactDetails get() {
    return provideInstance(module, restServiceContactDetailsProvider, telenorConnectRepositoryProvider);
  }

  public static RestClientContactDetails provideInstance(TelenorNorgeModule module,
      Provider<RestServiceContactDetails> restServiceContactDetailsProvider,
      Provider<TelenorConnectRepository> telenorConnectRepositoryProvider) {
    // Java evaluates these arguments left to right, so the service is obtained before the
    // repository; an exception from either provider stops the module call.
    return proxyProvidesRestClientContactDetails(module, restServiceContactDetailsProvider.get(), telenorConnectRepositoryProvider.get());
  }

  public static TelenorNorgeModule_ProvidesRestClientContactDetailsFactory create(
      TelenorNorgeModule module,
      Provider<RestServiceContactDetails> restServiceContactDetailsProvider,
      Provider<TelenorConnectRepository> telenorConnectRepositoryProvider) {
    // Static entry point that stores the module and both providers without checking them for null;
    // a null one only fails once get() runs.
    return new TelenorNorgeModule_ProvidesRestClientContactDetailsFactory(module, restServiceContactDetailsProvider, telenorConnectRepositoryProvider);
  }

  public static RestClientContactDetails proxyProvidesRestClientContactDetails(
      TelenorNorgeModule instance, RestServiceContactDetails restServiceContactDetails,
      TelenorConnectRepository telenorConnectRepository) {
    // Rejects a null client with a NullPointerException bearing this message.
    return Preconditions.checkNotNull(instance.providesRestClientContactDetails(restServiceContactDetails, telenorConnectRepository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
