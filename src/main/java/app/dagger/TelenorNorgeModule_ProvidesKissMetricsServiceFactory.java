/*
 * Builds a KissMetricsService for Dagger from three dependencies: an OkHttpClient and the Retrofit
 * scalars and Jackson converter factories, each taken from its own Provider. get() forwards the
 * stored providers to provideInstance, which resolves them and hands the results to
 * proxyProvidesKissMetricsService, where the module's providesKissMetricsService does the
 * construction. No instance is kept, so every get() resolves all three providers and calls the
 * module method again.
 */
package app.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.converter.jackson.JacksonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import se.melterel.contactsync.clientapi.rest.KissMetricsService;

public final class TelenorNorgeModule_ProvidesKissMetricsServiceFactory implements Factory<KissMetricsService> {
  private final TelenorNorgeModule module;

  /**
   * Supplies the HTTP client handed to the module as its first argument; it is resolved only when
   * a service is requested.
   */
  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<ScalarsConverterFactory> scalarsConverterFactoryProvider;

  private final Provider<JacksonConverterFactory> jacksonConverterFactoryProvider;

  public TelenorNorgeModule_ProvidesKissMetricsServiceFactory(
      TelenorNorgeModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<ScalarsConverterFactory> scalarsConverterFactoryProvider,
      Provider<JacksonConverterFactory> jacksonConverterFactoryProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
    this.scalarsConverterFactoryProvider = scalarsConverterFactoryProvider;
    this.jacksonConverterFactoryProvider = jacksonConverterFactoryProvider;
  }

  @Override
  public KissMetricsService get() {
    return provideInstance(module, okHttpClientProvider, scalarsConverterFactoryProvider, jacksonConverterFactoryProvider);
  }

  public static KissMetricsService provideInstance(
      TelenorNorgeModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<ScalarsConverterFactory> scalarsConverterFactoryProvider,
      Provider<JacksonConverterFactory> jacksonConverterFactoryProvider) {
    // Java evaluates these arguments left to right, so the client is resolved first, then the
    // scalars factory, then the Jackson factory; if any provider throws, the module method is
    // never reached.
    return proxyProvidesKissMetricsService(module, okHttpClientProvider.get(), scalarsConverterFactoryProvider.get(), jacksonConverterFactoryProvider.get());
  }

  public static TelenorNorgeModule_ProvidesKissMetricsServiceFactory create(
      TelenorNorgeModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<ScalarsConverterFactory> scalarsConverterFactoryProvider,
      Provider<JacksonConverterFactory> jacksonConverterFactoryProvider) {
    return new TelenorNorgeModule_ProvidesKissMetricsServiceFactory(module, okHttpClientProvider, scalarsConverterFactoryProvider, jacksonConverterFactoryProvider);
  }

  public static KissMetricsService proxyProvidesKissMetricsService(TelenorNorgeModule instance,
      OkHttpClient okHttpClient, ScalarsConverterFactory scalarsConverterFactory,
      JacksonConverterFactory jacksonConverterFactory) {
    // Rejects a null service with a NullPointerException carrying this message, so consumers never
    // receive null.
    return Preconditions.checkNotNull(instance.providesKissMetricsService(okHttpClient, scalarsConverterFactory, jacksonConverterFactory), "Cannot return null from a non-@Nullable @Provides method");
  }
}
