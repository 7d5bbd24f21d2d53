/*
 * Exposes KeyModule's constant true for the SubscriptionInfoViewModel key through a stateless
 * factory that every caller shares.
 */
package app.model;

import dagger.internal.Factory;

public final class SubscriptionInfoViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static SubscriptionInfoViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    // Delegates to KeyModule so the value is defined in one place; get() boxes this same true on
    // every call.
    return SubscriptionInfoViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final SubscriptionInfoViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SubscriptionInfoViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
