/*
 * Dagger factory for the Boolean map entry of VelsaViaCameraViewModel. get and provide forward to
 * KeyModule.provide, so they always yield true, and create always returns one shared instance.
 */
package app.model;

import dagger.internal.Factory;

public final class VelsaViaCameraViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static VelsaViaCameraViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return VelsaViaCameraViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The nested holder builds INSTANCE lazily, the first time create reads it.
   */
  private static final class InstanceHolder {
    private static final VelsaViaCameraViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new VelsaViaCameraViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
