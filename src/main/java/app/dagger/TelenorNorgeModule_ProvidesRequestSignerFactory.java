/*
 * Supplies the RequestSigner by resolving a TelenorConnectRepository and passing it to the
 * module's providesRequestSigner. Control runs get() to provideInstance to
 * proxyProvidesRequestSigner, and the static create builds the factory from the module and the
 * repository provider.
 */
package app.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.clientapi.repository.TelenorConnectRepository;
import se.melterel.contactsync.net.restclient.RequestSigner;

public final class TelenorNorgeModule_ProvidesRequestSignerFactory implements Factory<RequestSigner> {
  private final TelenorNorgeModule module;

  /**
   * Yields the TelenorConnectRepository that the module receives as the signer's sole argument; it
   * is resolved anew on every get().
   */
  private final Provider<TelenorConnectRepository> accessTokenRepositoryProvider;

  public TelenorNorgeModule_ProvidesRequestSignerFactory(
      TelenorNorgeModule module,
      Provider<TelenorConnectRepository> accessTokenRepositoryProvider) {
    this.module = module;
    this.accessTokenRepositoryProvider = accessTokenRepositoryProvider;
  }

  @Override
  public RequestSigner get() {
    return provideInstance(module, accessTokenRepositoryProvider);
  }

  public static RequestSigner provideInstance(
      TelenorNorgeModule module,
      Provider<TelenorConnectRepository> accessTokenRepositoryProvider) {
    return proxyProvidesRequestSigner(module, accessTokenRepositoryProvider.get());
  }

  public static TelenorNorgeModule_ProvidesRequestSignerFactory create(
      TelenorNorgeModule module,
      Provider<TelenorConnectRepository> accessTokenRepositoryProvider) {
    return new TelenorNorgeModule_ProvidesRequestSignerFactory(module, accessTokenRepositoryProvider);
  }

  public static RequestSigner proxyProvidesRequestSigner(TelenorNorgeModule instance,
      TelenorConnectRepository telenorConnectRepository) {
    // Throws a NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(instance.providesRequestSigner(telenorConnectRepository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
