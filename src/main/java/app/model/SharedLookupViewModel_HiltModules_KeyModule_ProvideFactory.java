/*
 * Dagger factory for the Boolean entry of SharedLookupViewModel. get boxes the result of provide,
 * which delegates to KeyModule.provide, and create returns one shared instance.
 */
package app.model;

import dagger.internal.Factory;

public final class SharedLookupViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static SharedLookupViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return SharedLookupViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder defers building the instance until create first uses it.
   */
  private static final class InstanceHolder {
    private static final SharedLookupViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SharedLookupViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
