/*
 * Supplies a GetUserPresenter by resolving a GetUserInteractor from its provider on each get() and
 * passing it to providesGetUserPresenter on the held TelenorNorgeModule. provideInstance does the
 * resolving, and the proxy does the module call and the null check.
 */
package app.dagger;

import app.interactor.GetUserInteractor;
import app.presenter.GetUserPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TelenorNorgeModule_ProvidesGetUserPresenterFactory
    implements Factory<GetUserPresenter> {
  private final TelenorNorgeModule module;

  /**
   * This provider is resolved only inside provideInstance, so no interactor is obtained until a
   * presenter is requested.
   */
  private final Provider<GetUserInteractor> getUserInteractorProvider;

  public TelenorNorgeModule_ProvidesGetUserPresenterFactory(
      TelenorNorgeModule module, Provider<GetUserInteractor> getUserInteractorProvider) {
    this.module = module;
    this.getUserInteractorProvider = getUserInteractorProvider;
  }

  @Override
  public GetUserPresenter get() {
    return provideInstance(module, getUserInteractorProvider);
  }

  public static GetUserPresenter provideInstance(
      TelenorNorgeModule module, Provider<GetUserInteractor> getUserInteractorProvider) {
    return proxyProvidesGetUserPresenter(module, getUserInteractorProvider.get());
  }

  public static TelenorNorgeModule_ProvidesGetUserPresenterFactory create(
      TelenorNorgeModule module, Provider<GetUserInteractor> getUserInteractorProvider) {
    return new TelenorNorgeModule_ProvidesGetUserPresenterFactory(
        module, getUserInteractorProvider);
  }

  /**
   * A null presenter from the module throws NullPointerException rather than being returned to the
   * caller.
   */
  public static GetUserPresenter proxyProvidesGetUserPresenter(
      TelenorNorgeModule instance, GetUserInteractor getUserInteractor) {
    return Preconditions.checkNotNull(
        instance.providesGetUserPresenter(getUserInteractor),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
