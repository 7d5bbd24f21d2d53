/*
 * Provides a ReservationPresenter built by the module from a CheckReservationAccessInteractor.
 * get() hands the stored provider to provideInstance, which resolves the interactor and calls
 * proxyProvidesReservationPresenter; the proxy invokes the module's providesReservationPresenter
 * and rejects a null result. Nothing is stored between calls, so each get() yields whatever the
 * module returns for a freshly resolved interactor.
 */
package app.dagger;

import app.interactor.CheckReservationAccessInteractor;
import app.presenter.ReservationPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TelenorNorgeModule_ProvidesReservationPresenterFactory implements Factory<ReservationPresenter> {
  private final TelenorNorgeModule module;

  private final Provider<CheckReservationAccessInteractor> checkReservationAccessInteractorProvider;

  public TelenorNorgeModule_ProvidesReservationPresenterFactory(TelenorNorgeModule module,
      Provider<CheckReservationAccessInteractor> checkReservationAccessInteractorProvider) {
    this.module = module;
    this.checkReservationAccessInteractorProvider = checkReservationAccessInteractorProvider;
  }

  @Override
  public ReservationPresenter get() {
    return provideInstance(module, checkReservationAccessInteractorProvider);
  }

  public static ReservationPresenter provideInstance(TelenorNorgeModule module,
      Provider<CheckReservationAccessInteractor> checkReservationAccessInteractorProvider) {
    // The interactor is resolved here rather than at construction, so a failure in its provider
    // surfaces on get(), not when the factory is created.
    return proxyProvidesReservationPresenter(module, checkReservationAccessInteractorProvider.get());
  }

  public static TelenorNorgeModule_ProvidesReservationPresenterFactory create(
      TelenorNorgeModule module,
      Provider<CheckReservationAccessInteractor> checkReservationAccessInteractorProvider) {
    return new TelenorNorgeModule_ProvidesReservationPresenterFactory(module, checkReservationAccessInteractorProvider);
  }

  public static ReservationPresenter proxyProvidesReservationPresenter(TelenorNorgeModule instance,
      CheckReservationAccessInteractor checkReservationAccessInteractor) {
    // A null presenter becomes a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.providesReservationPresenter(checkReservationAccessInteractor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
