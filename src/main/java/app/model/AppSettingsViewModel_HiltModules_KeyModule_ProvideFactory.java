/*
 * Factory<Boolean> for the AppSettingsViewModel key entry; get() boxes the true returned by
 * KeyModule.provide(), and create() hands out one shared instance.
 */
package app.model;

import dagger.internal.Factory;

public final class AppSettingsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AppSettingsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AppSettingsViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * JVM class initialisation builds INSTANCE lazily on the first create() call and only once,
   * without explicit locking.
   */
  private static final class InstanceHolder {
    private static final AppSettingsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AppSettingsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
