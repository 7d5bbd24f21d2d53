/*
 * Supplies, as a Class object rather than an instance, the JobService subclass that BillingModule
 * chooses for the subscription check. It has no dependencies, so get() just asks the module each
 * time.
 */
package app.dagger;

import com.firebase.jobdispatcher.JobService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BillingModule_ProvidesSubscriptionCheckJobServiceFactory implements Factory<Class<? extends JobService>> {
  private final BillingModule module;

  public BillingModule_ProvidesSubscriptionCheckJobServiceFactory(BillingModule module) {
    this.module = module;
  }

  @Override
  public Class<? extends JobService> get() {
    return provideInstance(module);
  }

  public static Class<? extends JobService> provideInstance(BillingModule module) {
    return proxyProvidesSubscriptionCheckJobService(module);
  }

  public static BillingModule_ProvidesSubscriptionCheckJobServiceFactory create(
      BillingModule module) {
    return new BillingModule_ProvidesSubscriptionCheckJobServiceFactory(module);
  }

  public static Class<? extends JobService> proxyProvidesSubscriptionCheckJobService(
      BillingModule instance) {
    // A null class from the module fails here with a NullPointerException and this message.
    return Preconditions.checkNotNull(instance.providesSubscriptionCheckJobService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
