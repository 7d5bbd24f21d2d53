/*
 * Supplies the String tag that BillingModule gives the subscription check job. It asks the module
 * on every get(), since there are no inputs to resolve.
 */
package app.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BillingModule_ProvidesSubscriptionCheckJobTagFactory implements Factory<String> {
  private final BillingModule module;

  public BillingModule_ProvidesSubscriptionCheckJobTagFactory(BillingModule module) {
    this.module = module;
  }

  @Override
  public String get() {
    return provideInstance(module);
  }

  public static String provideInstance(BillingModule module) {
    return proxyProvidesSubscriptionCheckJobTag(module);
  }

  public static BillingModule_ProvidesSubscriptionCheckJobTagFactory create(BillingModule module) {
    return new BillingModule_ProvidesSubscriptionCheckJobTagFactory(module);
  }

  public static String proxyProvidesSubscriptionCheckJobTag(BillingModule instance) {
    // Only null is rejected here; the tag's content is not checked.
    return Preconditions.checkNotNull(instance.providesSubscriptionCheckJobTag(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
