/*
 * Supplies the SMS purchase interactor built by BillingModule. get() pulls a REST client and a
 * task executor from their providers and passes them to the module's provides method. create
 * builds the factory. provideInstance and the proxy method let callers get the value statically,
 * from providers or from plain values. The factory keeps no result, so any sharing of instances
 * must be decided outside it.
 */
package app.dagger;

import app.interactor.PostTelenorSmsPurchaseInteractor;
import app.net.RestClientTelenorNorge;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.clientapi.domain.TelenorConnectTaskExecutor;

public final class BillingModule_ProvidesPostTelenorSmsPurchaseInteractorFactory implements Factory<PostTelenorSmsPurchaseInteractor> {
  private final BillingModule module;

  private final Provider<RestClientTelenorNorge> restClientTelenorNorgeProvider;

  private final Provider<TelenorConnectTaskExecutor> telenorConnectTaskExecutorProvider;

  public BillingModule_ProvidesPostTelenorSmsPurchaseInteractorFactory(BillingModule module,
      Provider<RestClientTelenorNorge> restClientTelenorNorgeProvider,
      Provider<TelenorConnectTaskExecutor> telenorConnectTaskExecutorProvider) {
    this.module = module;
    this.restClientTelenorNorgeProvider = restClientTelenorNorgeProvider;
    this.telenorConnectTaskExecutorProvider = telenorConnectTaskExecutorProvider;
  }

  @Override
  public PostTelenorSmsPurchaseInteractor get() {
    // No caching: each call resolves both providers again and asks the module for a new value.
    return provideInstance(module, restClientTelenorNorgeProvider, telenorConnectTaskExecutorProvider);
  }

  public static PostTelenorSmsPurchaseInteractor provideInstance(BillingModule module,
      Provider<RestClientTelenorNorge> restClientTelenorNorgeProvider,
      Provider<TelenorConnectTaskExecutor> telenorConnectTaskExecutorProvider) {
    // The providers are resolved in argument order, REST client first, before the module method
    // runs.
    return proxyProvidesPostTelenorSmsPurchaseInteractor(module, restClientTelenorNorgeProvider.get(), telenorConnectTaskExecutorProvider.get());
  }

  public static BillingModule_ProvidesPostTelenorSmsPurchaseInteractorFactory create(BillingModule module,
      Provider<RestClientTelenorNorge> restClientTelenorNorgeProvider,
      Provider<TelenorConnectTaskExecutor> telenorConnectTaskExecutorProvider) {
    return new BillingModule_ProvidesPostTelenorSmsPurchaseInteractorFactory(module, restClientTelenorNorgeProvider, telenorConnectTaskExecutorProvider);
  }

  public static PostTelenorSmsPurchaseInteractor proxyProvidesPostTelenorSmsPurchaseInteractor(
      BillingModule instance, RestClientTelenorNorge restClientTelenorNorge,
      TelenorConnectTaskExecutor taskExecutor) {
    // checkNotNull throws a NullPointerException with this message if the module returns null,
    // because the binding is not marked @Nullable.
    return Preconditions.checkNotNull(instance.providesPostTelenorSmsPurchaseInteractor(restClientTelenorNorge, taskExecutor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
