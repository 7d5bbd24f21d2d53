/*
 * Produces a RestServiceTelenorNorge for Dagger, which the module's
 * providesRestServiceTelenorDigital builds from a Call.Factory and the Retrofit scalars and
 * Jackson converter factories. get() sends the three stored providers through provideInstance,
 * which resolves them in argument order, to proxyProvidesRestServiceTelenorDigital, which calls
 * the module and rejects null. Its dependencies have the same types as the contact-details service
 * factory in this package; only the module method called differs.
 */
package app.dagger;

import app.net.RestServiceTelenorNorge;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Call;

import retrofit2.converter.jackson.JacksonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public final class TelenorNorgeModule_ProvidesRestServiceTelenorDigitalFactory implements Factory<RestServiceTelenorNorge> {
  private final TelenorNorgeModule module;

  /**
   * Accepts any Call.Factory binding, not only a concrete OkHttpClient.
   */
  private final Provider<Call.Factory> callFactoryProvider;

  private final Provider<ScalarsConverterFactory> scalarsConverterFactoryProvider;

  private final Provider<JacksonConverterFactory> jacksonConverterFactoryProvider;

  public TelenorNorgeModule_ProvidesRestServiceTelenorDigitalFactory(TelenorNorgeModule module,
      Provider<Call.Factory> callFactoryProvider,
      Provider<ScalarsConverterFactory> scalarsConverterFactoryProvider,
      Provider<JacksonConverterFactory> jacksonConverterFactoryProvider) {
    this.module = module;
    this.callFactoryProvider = callFactoryProvider;
    this.scalarsConverterFactoryProvider = scalarsConverterFactoryProvider;
    this.jacksonConverterFactoryProvider = jacksonConverterFactoryProvider;
  }

  @Override
  public RestServiceTelenorNorge get() {
    return provideInstance(module, callFactoryProvider, scalarsConverterFactoryProvider, jacksonConverterFactoryProvider);
  }

  public static RestServiceTelenorNorge provideInstance(TelenorNorgeModule module,
      Provider<Call.Factory> callFactoryProvider,
      Provider<ScalarsConverterFactory> scalarsConverterFactoryProvider,
      Provider<JacksonConverterFactory> jacksonConverterFactoryProvider) {
    // Each call resolves all three providers again; no service is kept between get() calls.
    return proxyProvidesRestServiceTelenorDigital(module, callFactoryProvider.get(), scalarsConverterFactoryProvider.get(), jacksonConverterFactoryProvider.get());
  }

  public static TelenorNorgeModule_ProvidesRestServiceTelenorDigitalFactory create(
      TelenorNorgeModule module,
      Provider<Call.Factory> callFactoryProvider,
      Provider<ScalarsConverterFactory> scalarsConverterFactoryProvider,
      Provider<JacksonConverterFactory> jacksonConverterFactoryProvider) {
    // Stores its arguments unchecked; a null module surfaces as a NullPointerException only when
    // get() calls it.
    return new TelenorNorgeModule_ProvidesRestServiceTelenorDigitalFactory(module, callFactoryProvider, scalarsConverterFactoryProvider, jacksonConverterFactoryProvider);
  }

  public static RestServiceTelenorNorge proxyProvidesRestServiceTelenorDigital(
      TelenorNorgeModule instance, Call.Factory callFactory,
      ScalarsConverterFactory scalarsConverterFactory,
      JacksonConverterFactory jacksonConverterFactory) {
    // A null service from the module throws a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.providesRestServiceTelenorDigital(callFactory, scalarsConverterFactory, jacksonConverterFactory), "Cannot return null from a non-@Nullable @Provides method");
  }
}
