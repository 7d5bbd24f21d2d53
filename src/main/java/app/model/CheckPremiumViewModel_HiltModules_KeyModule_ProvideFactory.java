/*
 * Holds the one shared Factory<Boolean> for the CheckPremiumViewModel key entry; both the static
 * provide() and get() delegate to KeyModule.provide(), which returns true.
 */
package app.model;

import dagger.internal.Factory;

public final class CheckPremiumViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static CheckPremiumViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return CheckPremiumViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Nested holder defers creation of INSTANCE until create() first touches it.
   */
  private static final class InstanceHolder {
    private static final CheckPremiumViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CheckPremiumViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
