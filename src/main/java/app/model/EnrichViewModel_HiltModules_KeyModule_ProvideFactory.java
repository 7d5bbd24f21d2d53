/*
 * Hands out the Boolean marker from KeyModule for EnrichViewModel, through one shared factory
 * instance.
 */
package app.model;

import dagger.internal.Factory;

public final class EnrichViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // Boxes the constant true, so every call returns Boolean.TRUE.
    return provide();
  }

  public static EnrichViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // Always returns the same INSTANCE. The holder class is initialized by the JVM on first use,
    // so it is created once, lazily.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return EnrichViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final EnrichViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new EnrichViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
