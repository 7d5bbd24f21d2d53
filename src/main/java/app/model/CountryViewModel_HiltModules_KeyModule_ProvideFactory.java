/*
 * Supplies the Boolean that KeyModule contributes for CountryViewModel, through one shared factory
 * object.
 */
package app.model;

import dagger.internal.Factory;

public final class CountryViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // Autoboxes the constant from KeyModule.provide(), so every call yields Boolean.TRUE.
    return provide();
  }

  public static CountryViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // Returns the single INSTANCE. The JVM initializes InstanceHolder once, on first access, so
    // the object is built on the first create() and reused afterwards.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return CountryViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final CountryViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CountryViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
