/*
 * Builds an OkHttpClient through the module's providesBasicOkHttpClient, giving it an
 * HttpLoggingInterceptor obtained from a provider. get() routes through provideInstance, which
 * resolves the interceptor first and then calls the proxy that invokes the module and rejects
 * null.
 */
package app.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class TelenorNorgeModule_ProvidesBasicOkHttpClientFactory implements Factory<OkHttpClient> {
  private final TelenorNorgeModule module;

  /**
   * Resolved only inside provideInstance, so the interceptor is not created when the factory is
   * constructed.
   */
  private final Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider;

  public TelenorNorgeModule_ProvidesBasicOkHttpClientFactory(TelenorNorgeModule module,
      Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider) {
    this.module = module;
    this.httpLoggingInterceptorProvider = httpLoggingInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideInstance(module, httpLoggingInterceptorProvider);
  }

  public static OkHttpClient provideInstance(TelenorNorgeModule module,
      Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider) {
    return proxyProvidesBasicOkHttpClient(module, httpLoggingInterceptorProvider.get());
  }

  public static TelenorNorgeModule_ProvidesBasicOkHttpClientFactory create(
      TelenorNorgeModule module,
      Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider) {
    return new TelenorNorgeModule_ProvidesBasicOkHttpClientFactory(module, httpLoggingInterceptorProvider);
  }

  public static OkHttpClient proxyProvidesBasicOkHttpClient(TelenorNorgeModule instance,
      HttpLoggingInterceptor interceptor) {
    // If the module returns null, checkNotNull throws a NullPointerException with this message
    // instead of injecting a null client.
    return Preconditions.checkNotNull(instance.providesBasicOkHttpClient(interceptor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
