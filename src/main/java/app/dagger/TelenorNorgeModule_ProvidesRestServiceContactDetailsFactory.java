/*
 * Supplies a RestServiceContactDetails from an OkHttp Call.Factory and the Retrofit scalars and
 * Jackson converter factories. get() passes the three stored providers to provideInstance, which
 * resolves them and hands them to proxyProvidesRestServiceContactDetails; there the module's
 * providesRestServiceContactDetails does the building and a null result is rejected. Nothing is
 * cached, so each get() resolves the providers and calls the module again.
 */
package app.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Call;

import retrofit2.converter.jackson.JacksonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import se.melterel.contactsync.clientapi.rest.RestServiceContactDetails;

public final class TelenorNorgeModule_ProvidesRestServiceContactDetailsFactory implements Factory<RestServiceContactDetails> {
  private final TelenorNorgeModule module;

  /**
   * Typed as the Call.Factory interface rather than a concrete OkHttpClient, so any binding of
   * that interface satisfies this dependency.
   */
  private final Provider<Call.Factory> callFactoryProvider;

  private final Provider<ScalarsConverterFactory> scalarsConverterFactoryProvider;

  private final Provider<JacksonConverterFactory> jacksonConverterFactoryProvider;

  public TelenorNorgeModule_ProvidesRestServiceContactDetailsFactory(TelenorNorgeModule module,
      Provider<Call.Factory> callFactoryProvider,
      Provider<ScalarsConverterFactory> scalarsConverterFactoryProvider,
      Provider<JacksonConverterFactory> jacksonConverterFactoryProvider) {
    this.module = module;
    this.callFactoryProvider = callFactoryProvider;
    this.scalarsConverterFactoryProvider = scalarsConverterFactoryProvider;
    this.jacksonConverterFactoryProvider = jacksonConverterFactoryProvider;
  }

  @Override
  public RestServiceContactDetails get() {
    return provideInstance(module, callFactoryProvider, scalarsConverterFactoryProvider, jacksonConverterFactoryProvider);
  }

  public static RestServiceContactDetails provideInstance(TelenorNorgeModule module,
      Provider<Call.Factory> callFactoryProvider,
      Provider<ScalarsConverterFactory> scalarsConverterFactoryProvider,
      Provider<JacksonConverterFactory> jacksonConverterFactoryProvider) {
    // Arguments are evaluated left to right: call factory, then scalars, then Jackson; if one
    // provider throws, the later ones and the module are not called.
    return proxyProvidesRestServiceContactDetails(module, callFactoryProvider.get(), scalarsConverterFactoryProvider.get(), jacksonConverterFactoryProvider.get());
  }

  public static TelenorNorgeModule_ProvidesRestServiceContactDetailsFactory create(
      TelenorNorgeModule module,
      Provider<Call.Factory> callFactoryProvider,
      Provider<ScalarsConverterFactory> scalarsConverterFactoryProvider,
      Provider<JacksonConverterFactory> jacksonConverterFactoryProvider) {
    return new TelenorNorgeModule_ProvidesRestServiceContactDetailsFactory(module, callFactoryProvider, scalarsConverterFactoryProvider, jacksonConverterFactoryProvider);
  }

  public static RestServiceContactDetails proxyProvidesRestServiceContactDetails(
      TelenorNorgeModule instance, Call.Factory callFactory,
      ScalarsConverterFactory scalarsConverterFactory,
      JacksonConverterFactory jacksonConverterFactory) {
    // Throws a NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(instance.providesRestServiceContactDetails(callFactory, scalarsConverterFactory, jacksonConverterFactory), "Cannot return null from a non-@Nullable @Provides method");
  }
}
