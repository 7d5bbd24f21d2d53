/*
 * Produces an AdvertPresenter by resolving an AdvertInteractor, passing it to the module's
 * providesAdvertPresenter and checking that the result is not null. get() delegates to the static
 * provideInstance, which also serves callers that hold only the module and the provider.
 */
package app.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.clientapi.presenter.AdvertPresenter;
import se.melterel.contactsync.clientapi.usecase.ads.AdvertInteractor;

public final class TelenorNorgeModule_ProvidesAdvertPresenterFactory implements Factory<AdvertPresenter> {
  private final TelenorNorgeModule module;

  /**
   * Held as a Provider rather than an instance, so the interactor is resolved only when a
   * presenter is requested.
   */
  private final Provider<AdvertInteractor> advertInteractorProvider;

  public TelenorNorgeModule_ProvidesAdvertPresenterFactory(TelenorNorgeModule module,
      Provider<AdvertInteractor> advertInteractorProvider) {
    this.module = module;
    this.advertInteractorProvider = advertInteractorProvider;
  }

  @Override
  public AdvertPresenter get() {
    return provideInstance(module, advertInteractorProvider);
  }

  public static AdvertPresenter provideInstance(TelenorNorgeModule module,
      Provider<AdvertInteractor> advertInteractorProvider) {
    return proxyProvidesAdvertPresenter(module, advertInteractorProvider.get());
  }

  public static TelenorNorgeModule_ProvidesAdvertPresenterFactory create(TelenorNorgeModule module,
      Provider<AdvertInteractor> advertInteractorProvider) {
    return new TelenorNorgeModule_ProvidesAdvertPresenterFactory(module, advertInteractorProvider);
  }

  public static AdvertPresenter proxyProvidesAdvertPresenter(TelenorNorgeModule instance,
      AdvertInteractor advertInteractor) {
    // Throws a NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(instance.providesAdvertPresenter(advertInteractor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
