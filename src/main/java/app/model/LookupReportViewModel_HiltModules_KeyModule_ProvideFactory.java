/*
 * Provides the Boolean marker from KeyModule for LookupReportViewModel, through a single shared
 * factory object.
 */
package app.model;

import dagger.internal.Factory;

public final class LookupReportViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // The boolean from KeyModule.provide() is autoboxed, so callers always get Boolean.TRUE.
    return provide();
  }

  public static LookupReportViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // Returns the one INSTANCE. Its holder class is initialized by the JVM only on first access,
    // so the object is built on the first create().
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return LookupReportViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final LookupReportViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new LookupReportViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
