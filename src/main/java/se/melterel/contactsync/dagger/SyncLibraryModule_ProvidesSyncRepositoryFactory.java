/*
 * Dagger Factory that supplies a SyncRepository by passing the Context from its provider to
 * SyncLibraryModule.providesSyncRepository on every get(), with no caching of its own.
 */
package se.melterel.contactsync.dagger;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.repository.SyncRepository;

public final class SyncLibraryModule_ProvidesSyncRepositoryFactory implements Factory<SyncRepository> {
  private final SyncLibraryModule module;

  private final Provider<Context> contextProvider;

  public SyncLibraryModule_ProvidesSyncRepositoryFactory(SyncLibraryModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SyncRepository get() {
    return providesSyncRepository(module, contextProvider.get());
  }

  public static SyncLibraryModule_ProvidesSyncRepositoryFactory create(SyncLibraryModule module,
      Provider<Context> contextProvider) {
    return new SyncLibraryModule_ProvidesSyncRepositoryFactory(module, contextProvider);
  }

  public static SyncRepository providesSyncRepository(SyncLibraryModule instance, Context context) {
    // A null return from the module method is turned into a NullPointerException here rather than
    // handed to the caller.
    return Preconditions.checkNotNullFromProvides(instance.providesSyncRepository(context));
  }
}
