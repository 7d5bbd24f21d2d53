/*
 * Supplies a ClientAnalyticsDispatcher by passing the Application to the module's
 * providesClientAnalyticsDispatcher. get() defers to provideInstance, which resolves the
 * Application and then calls the proxy that invokes the module and refuses a null result.
 */
package app.dagger;

import android.app.Application;

import app.util.ClientAnalyticsDispatcher;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TelenorNorgeModule_ProvidesClientAnalyticsDispatcherFactory implements Factory<ClientAnalyticsDispatcher> {
  private final TelenorNorgeModule module;

  /**
   * Source of the Application handed to the module as context.
   */
  private final Provider<Application> contextProvider;

  public TelenorNorgeModule_ProvidesClientAnalyticsDispatcherFactory(TelenorNorgeModule module,
      Provider<Application> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ClientAnalyticsDispatcher get() {
    return provideInstance(module, contextProvider);
  }

  public static ClientAnalyticsDispatcher provideInstance(TelenorNorgeModule module,
      Provider<Application> contextProvider) {
    // The Application is fetched on each call rather than when the factory is built.
    return proxyProvidesClientAnalyticsDispatcher(module, contextProvider.get());
  }

  public static TelenorNorgeModule_ProvidesClientAnalyticsDispatcherFactory create(
      TelenorNorgeModule module, Provider<Application> contextProvider) {
    return new TelenorNorgeModule_ProvidesClientAnalyticsDispatcherFactory(module, contextProvider);
  }

  public static ClientAnalyticsDispatcher proxyProvidesClientAnalyticsDispatcher(
      TelenorNorgeModule instance, Application context) {
    // A null from the module makes checkNotNull throw a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.providesClientAnalyticsDispatcher(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
