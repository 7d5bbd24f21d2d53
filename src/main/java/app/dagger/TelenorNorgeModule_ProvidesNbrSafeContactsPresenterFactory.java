/*
 * Produces a NbrSafeContactsPresenter for Dagger from a FetchNbrSafeContactsInteractor. get()
 * passes the stored provider to provideInstance, which resolves the interactor and gives it to the
 * module's providesNbrSafeContactsPresenter through proxyProvidesNbrSafeContactsPresenter. Each
 * get() resolves the interactor afresh and builds through the module again, since nothing is
 * cached here.
 */
package app.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.telenorcommonlibrary.presenter.NbrSafeContactsPresenter;
import se.melterel.contactsync.telenorcommonlibrary.usecase.FetchNbrSafeContactsInteractor;

public final class TelenorNorgeModule_ProvidesNbrSafeContactsPresenterFactory implements Factory<NbrSafeContactsPresenter> {
  private final TelenorNorgeModule module;

  /**
   * Held as a Provider so the interactor is resolved only when a presenter is requested, not when
   * the factory is built.
   */
  private final Provider<FetchNbrSafeContactsInteractor> fetchNbrSafeContactsInteractorProvider;

  public TelenorNorgeModule_ProvidesNbrSafeContactsPresenterFactory(
      TelenorNorgeModule module,
      Provider<FetchNbrSafeContactsInteractor> fetchNbrSafeContactsInteractorProvider) {
    this.module = module;
    this.fetchNbrSafeContactsInteractorProvider = fetchNbrSafeContactsInteractorProvider;
  }

  @Override
  public NbrSafeContactsPresenter get() {
    return provideInstance(module, fetchNbrSafeContactsInteractorProvider);
  }

  public static NbrSafeContactsPresenter provideInstance(
      TelenorNorgeModule module,
      Provider<FetchNbrSafeContactsInteractor> fetchNbrSafeContactsInteractorProvider) {
    return proxyProvidesNbrSafeContactsPresenter(module, fetchNbrSafeContactsInteractorProvider.get());
  }

  public static TelenorNorgeModule_ProvidesNbrSafeContactsPresenterFactory create(
      TelenorNorgeModule module,
      Provider<FetchNbrSafeContactsInteractor> fetchNbrSafeContactsInteractorProvider) {
    return new TelenorNorgeModule_ProvidesNbrSafeContactsPresenterFactory(module, fetchNbrSafeContactsInteractorProvider);
  }

  public static NbrSafeContactsPresenter proxyProvidesNbrSafeContactsPresenter(
      TelenorNorgeModule instance,
      FetchNbrSafeContactsInteractor fetchNbrSafeContactsInteractor) {
    // A null presenter from the module throws a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.providesNbrSafeContactsPresenter(fetchNbrSafeContactsInteractor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
