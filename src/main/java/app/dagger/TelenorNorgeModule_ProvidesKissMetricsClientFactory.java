/*
 * Supplies a KissMetricsClient to Dagger by resolving a KissMetricsService from its provider and
 * passing it to the module's providesKissMetricsClient. Control runs get() to provideInstance to
 * proxyProvidesKissMetricsClient, and the static create and proxy methods let callers build the
 * factory or call the module without going through get().
 */
package app.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.clientapi.rest.KissMetricsClient;
import se.melterel.contactsync.clientapi.rest.KissMetricsService;

public final class TelenorNorgeModule_ProvidesKissMetricsClientFactory implements Factory<KissMetricsClient> {
  private final TelenorNorgeModule module;

  private final Provider<KissMetricsService> kissMetricsServiceProvider;

  public TelenorNorgeModule_ProvidesKissMetricsClientFactory(
      TelenorNorgeModule module,
      Provider<KissMetricsService> kissMetricsServiceProvider) {
    this.module = module;
    this.kissMetricsServiceProvider = kissMetricsServiceProvider;
  }

  @Override
  public KissMetricsClient get() {
    return provideInstance(module, kissMetricsServiceProvider);
  }

  /**
   * The service is resolved on each call, not at construction, so every get() asks the provider
   * again and calls the module anew; no client is cached here.
   */
  public static KissMetricsClient provideInstance(
      TelenorNorgeModule module,
      Provider<KissMetricsService> kissMetricsServiceProvider) {
    return proxyProvidesKissMetricsClient(module, kissMetricsServiceProvider.get());
  }

  public static TelenorNorgeModule_ProvidesKissMetricsClientFactory create(
      TelenorNorgeModule module,
      Provider<KissMetricsService> kissMetricsServiceProvider) {
    return new TelenorNorgeModule_ProvidesKissMetricsClientFactory(module, kissMetricsServiceProvider);
  }

  public static KissMetricsClient proxyProvidesKissMetricsClient(TelenorNorgeModule instance,
      KissMetricsService kissMetricsService) {
    // A null from the module throws a NullPointerException carrying this message instead of being
    // injected.
    return Preconditions.checkNotNull(instance.providesKissMetricsClient(kissMetricsService), "Cannot return null from a non-@Nullable @Provides method");
  }
}
