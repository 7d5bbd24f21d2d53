/*
 * Dagger factory for the Boolean entry of SharedCountryViewModel. get and provide both forward to
 * KeyModule.provide and so return true, and create always returns the same lazily built instance.
 */
package app.model;

import dagger.internal.Factory;

public final class SharedCountryViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static SharedCountryViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return SharedCountryViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class builds INSTANCE when create first reads it.
   */
  private static final class InstanceHolder {
    private static final SharedCountryViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SharedCountryViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
