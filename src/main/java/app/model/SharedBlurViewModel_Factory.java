/*
 * Builds SharedBlurViewModel, which takes no dependencies. create returns one shared factory from
 * InstanceHolder, while get and newInstance construct a new view model on each call.
 */
package app.model;

import dagger.internal.Factory;

public final class SharedBlurViewModel_Factory implements Factory<SharedBlurViewModel> {
  @Override
  public SharedBlurViewModel get() {
    return newInstance();
  }

  public static SharedBlurViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SharedBlurViewModel newInstance() {
    return new SharedBlurViewModel();
  }

  private static final class InstanceHolder {
    private static final SharedBlurViewModel_Factory INSTANCE = new SharedBlurViewModel_Factory();
  }
}
