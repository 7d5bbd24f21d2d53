/*
 * Supplies the Boolean marker that KeyModule contributes for LookupViewModel, through one shared
 * factory object.
 */
package app.model;

import dagger.internal.Factory;

public final class LookupViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // Autoboxes KeyModule's constant, so the result is always Boolean.TRUE.
    return provide();
  }

  public static LookupViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // Returns the same INSTANCE every time. The JVM initializes the holder once, on first access,
    // so the object is created on the first create().
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return LookupViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final LookupViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new LookupViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
