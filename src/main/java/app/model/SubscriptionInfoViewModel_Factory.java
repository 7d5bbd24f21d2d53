/*
 * Creates SubscriptionInfoViewModel objects, which need no dependencies; the factory itself is one
 * shared instance, while each get() builds a new view model.
 */
package app.model;

import dagger.internal.Factory;

public final class SubscriptionInfoViewModel_Factory implements Factory<SubscriptionInfoViewModel> {
  @Override
  public SubscriptionInfoViewModel get() {
    return newInstance();
  }

  public static SubscriptionInfoViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SubscriptionInfoViewModel newInstance() {
    return new SubscriptionInfoViewModel();
  }

  private static final class InstanceHolder {
    /**
     * Built lazily, the first time create() reads InstanceHolder, because Java initializes a
     * nested class on first use.
     */
    private static final SubscriptionInfoViewModel_Factory INSTANCE = new SubscriptionInfoViewModel_Factory();
  }
}
