/*
 * Supplies the boolean that KeyModule places in a map under the SharedVelsaViaViewModel class key;
 * the value is always true, and callers share one factory instance.
 */
package app.model;

import dagger.internal.Factory;

public final class SharedVelsaViaViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static SharedVelsaViaViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // Returns the single holder instance, which the JVM builds the first time InstanceHolder is
    // touched; the factory keeps no state, so sharing it is fine.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return SharedVelsaViaViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final SharedVelsaViaViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SharedVelsaViaViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
