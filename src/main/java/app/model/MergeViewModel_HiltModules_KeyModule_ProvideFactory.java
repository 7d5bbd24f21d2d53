/*
 * Provides KeyModule's Boolean marker for MergeViewModel, through one shared factory instance.
 */
package app.model;

import dagger.internal.Factory;

public final class MergeViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // Autoboxes the constant from KeyModule.provide(), so the result is always Boolean.TRUE.
    return provide();
  }

  public static MergeViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // Always returns the one INSTANCE. The JVM initializes the holder class lazily and only once,
    // on first access.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return MergeViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final MergeViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MergeViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
