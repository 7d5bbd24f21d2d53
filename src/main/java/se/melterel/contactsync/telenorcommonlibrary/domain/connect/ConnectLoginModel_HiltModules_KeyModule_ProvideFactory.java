/*
 * Supplies KeyModule's constant true to Dagger as a Factory<Boolean>. The factory holds no state,
 * so create() returns one shared instance, kept in a nested holder class and built only when first
 * needed.
 */
package se.melterel.contactsync.telenorcommonlibrary.domain.connect;

import dagger.internal.Factory;

public final class ConnectLoginModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ConnectLoginModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ConnectLoginModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final ConnectLoginModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ConnectLoginModel_HiltModules_KeyModule_ProvideFactory();
  }
}
