/*
 * Dagger Factory that builds a SendUserStateInteractor by passing a Context and a
 * MobicalRepository, taken from its two providers, to
 * SyncLibraryModule.providesSendUserStateInteractor. Each get() asks both providers again and
 * calls the module method again, so any scoping or caching is left to whatever wraps this factory.
 */
package se.melterel.contactsync.dagger;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.clientapi.usecase.userstate.SendUserStateInteractor;
import se.melterel.contactsync.repository.MobicalRepository;

public final class SyncLibraryModule_ProvidesSendUserStateInteractorFactory implements Factory<SendUserStateInteractor> {
  private final SyncLibraryModule module;

  private final Provider<Context> contextProvider;

  private final Provider<MobicalRepository> restClientProvider;

  public SyncLibraryModule_ProvidesSendUserStateInteractorFactory(SyncLibraryModule module,
      Provider<Context> contextProvider, Provider<MobicalRepository> restClientProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.restClientProvider = restClientProvider;
  }

  @Override
  public SendUserStateInteractor get() {
    return providesSendUserStateInteractor(module, contextProvider.get(), restClientProvider.get());
  }

  /**
   * Static entry point that only wraps the three arguments; no provider is asked for a value until
   * get() runs.
   */
  public static SyncLibraryModule_ProvidesSendUserStateInteractorFactory create(
      SyncLibraryModule module, Provider<Context> contextProvider,
      Provider<MobicalRepository> restClientProvider) {
    return new SyncLibraryModule_ProvidesSendUserStateInteractorFactory(module, contextProvider, restClientProvider);
  }

  public static SendUserStateInteractor providesSendUserStateInteractor(SyncLibraryModule instance,
      Context context, MobicalRepository restClient) {
    // Preconditions.checkNotNullFromProvides throws a NullPointerException if the module method
    // returns null, so callers never receive a null interactor.
    return Preconditions.checkNotNullFromProvides(instance.providesSendUserStateInteractor(context, restClient));
  }
}
