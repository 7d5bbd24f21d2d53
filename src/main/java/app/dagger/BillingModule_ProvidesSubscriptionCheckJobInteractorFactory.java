/*
 * Supplies the subscription check job interactor from BillingModule, built from a
 * FirebaseJobDispatcher, the JobService class to run and a job tag. get() resolves the three
 * providers and hands the values to the module's provides method. create builds the factory, and
 * the static methods let callers skip the instance. Nothing is stored between calls.
 */
package app.dagger;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.JobService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.telenorcommonlibrary.usecase.SubscriptionCheckJobInteractor;

public final class BillingModule_ProvidesSubscriptionCheckJobInteractorFactory implements Factory<SubscriptionCheckJobInteractor> {
  private final BillingModule module;

  private final Provider<FirebaseJobDispatcher> firebaseJobDispatcherProvider;

  /**
   * This provides a Class, not a service instance, the same type that
   * BillingModule_ProvidesSubscriptionCheckJobServiceFactory returns.
   */
  private final Provider<Class<? extends JobService>> jobServiceClassProvider;

  /**
   * A bare String binding, the type returned by
   * BillingModule_ProvidesSubscriptionCheckJobTagFactory.
   */
  private final Provider<String> jobServiceTagProvider;

  public BillingModule_ProvidesSubscriptionCheckJobInteractorFactory(BillingModule module,
      Provider<FirebaseJobDispatcher> firebaseJobDispatcherProvider,
      Provider<Class<? extends JobService>> jobServiceClassProvider,
      Provider<String> jobServiceTagProvider) {
    this.module = module;
    this.firebaseJobDispatcherProvider = firebaseJobDispatcherProvider;
    this.jobServiceClassProvider = jobServiceClassProvider;
    this.jobServiceTagProvider = jobServiceTagProvider;
  }

  @Override
  public SubscriptionCheckJobInteractor get() {
    // Each call builds a new value through the module; no result is cached here.
    return provideInstance(module, firebaseJobDispatcherProvider, jobServiceClassProvider, jobServiceTagProvider);
  }

  public static SubscriptionCheckJobInteractor provideInstance(BillingModule module,
      Provider<FirebaseJobDispatcher> firebaseJobDispatcherProvider,
      Provider<Class<? extends JobService>> jobServiceClassProvider,
      Provider<String> jobServiceTagProvider) {
    // The providers are resolved left to right: dispatcher, job service class, then tag.
    return proxyProvidesSubscriptionCheckJobInteractor(module, firebaseJobDispatcherProvider.get(), jobServiceClassProvider.get(), jobServiceTagProvider.get());
  }

  public static BillingModule_ProvidesSubscriptionCheckJobInteractorFactory create(BillingModule module,
      Provider<FirebaseJobDispatcher> firebaseJobDispatcherProvider,
      Provider<Class<? extends JobService>> jobServiceClassProvider,
      Provider<String> jobServiceTagProvider) {
    return new BillingModule_ProvidesSubscriptionCheckJobInteractorFactory(module, firebaseJobDispatcherProvider, jobServiceClassProvider, jobServiceTagProvider);
  }

  public static SubscriptionCheckJobInteractor proxyProvidesSubscriptionCheckJobInteractor(
      BillingModule instance, FirebaseJobDispatcher firebaseJobDispatcher,
      Class<? extends JobService> jobServiceClass, String jobTag) {
    // A null interactor from the module is rejected with a NullPointerException holding this
    // message.
    return Preconditions.checkNotNull(instance.providesSubscriptionCheckJobInteractor(firebaseJobDispatcher, jobServiceClass, jobTag), "Cannot return null from a non-@Nullable @Provides method");
  }
}
