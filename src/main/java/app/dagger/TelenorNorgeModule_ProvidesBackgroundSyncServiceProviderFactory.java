/*
 * Provides a BackgroundSyncServiceProvider by calling the module's
 * providesBackgroundSyncServiceProvider with no arguments. The factory keeps only the module and
 * needs no other dependencies.
 */
package app.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import se.melterel.contactsync.firebase.BackgroundSyncServiceProvider;

public final class TelenorNorgeModule_ProvidesBackgroundSyncServiceProviderFactory implements Factory<BackgroundSyncServiceProvider> {
  private final TelenorNorgeModule module;

  public TelenorNorgeModule_ProvidesBackgroundSyncServiceProviderFactory(TelenorNorgeModule module) {
    this.module = module;
  }

  @Override
  public BackgroundSyncServiceProvider get() {
    return provideInstance(module);
  }

  public static BackgroundSyncServiceProvider provideInstance(TelenorNorgeModule module) {
    return proxyProvidesBackgroundSyncServiceProvider(module);
  }

  public static TelenorNorgeModule_ProvidesBackgroundSyncServiceProviderFactory create(
      TelenorNorgeModule module) {
    return new TelenorNorgeModule_ProvidesBackgroundSyncServiceProviderFactory(module);
  }

  public static BackgroundSyncServiceProvider proxyProvidesBackgroundSyncServiceProvider(
      TelenorNorgeModule instance) {
    // Each get() calls the module method again, and the module decides whether that yields one
    // shared object or a new one. A null result makes checkNotNull throw.
    return Preconditions.checkNotNull(instance.providesBackgroundSyncServiceProvider(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
