/*
 * Shared, stateless Factory<Boolean> whose get() and provide() both yield the true from
 * CheckVersionViewModel_HiltModules.KeyModule.
 */
package app.model;

import dagger.internal.Factory;

public final class CheckVersionViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  /**
   * Returns the same holder-built instance on every call rather than allocating a new one.
   */
  public static CheckVersionViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return CheckVersionViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final CheckVersionViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CheckVersionViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
