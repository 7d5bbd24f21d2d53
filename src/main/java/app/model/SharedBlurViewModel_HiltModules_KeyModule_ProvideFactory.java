/*
 * Dagger factory for the Boolean entry of SharedBlurViewModel. get and provide forward to
 * KeyModule.provide, so they always yield true, and create returns one shared instance.
 */
package app.model;

import dagger.internal.Factory;

public final class SharedBlurViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static SharedBlurViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return SharedBlurViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder builds INSTANCE lazily, the first time create touches it.
   */
  private static final class InstanceHolder {
    private static final SharedBlurViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SharedBlurViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
