/*
 * Produces a ContactDetailsPresenter by resolving a GetContactPhotoInteractor and passing it to
 * the module's providesContactDetailsPresenter. The instance method get() and the static
 * provideInstance share one path, so callers holding only the module and the provider get the same
 * null check as callers holding the factory. create wraps that pair into a factory.
 */
package app.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.telenorcommonlibrary.presenter.ContactDetailsPresenter;
import se.melterel.contactsync.telenorcommonlibrary.usecase.GetContactPhotoInteractor;

public final class TelenorNorgeModule_ProvidesContactDetailsPresenterFactory implements Factory<ContactDetailsPresenter> {
  private final TelenorNorgeModule module;

  /**
   * Resolved once per presenter request, inside provideInstance.
   */
  private final Provider<GetContactPhotoInteractor> getContactPhotoInteractorProvider;

  public TelenorNorgeModule_ProvidesContactDetailsPresenterFactory(TelenorNorgeModule module,
      Provider<GetContactPhotoInteractor> getContactPhotoInteractorProvider) {
    this.module = module;
    this.getContactPhotoInteractorProvider = getContactPhotoInteractorProvider;
  }

  @Override
  public ContactDetailsPresenter get() {
    return provideInstance(module, getContactPhotoInteractorProvider);
  }

  public static ContactDetailsPresenter provideInstance(TelenorNorgeModule module,
      Provider<GetContactPhotoInteractor> getContactPhotoInteractorProvider) {
    // The interactor is obtained before the module runs, so a failure in building it surfaces here
    // and no presenter is created.
    return proxyProvidesContactDetailsPresenter(module, getContactPhotoInteractorProvider.get());
  }

  public static TelenorNorgeModule_ProvidesContactDetailsPresenterFactory create(
      TelenorNorgeModule module,
      Provider<GetContactPhotoInteractor> getContactPhotoInteractorProvider) {
    return new TelenorNorgeModule_ProvidesContactDetailsPresenterFactory(module, getContactPhotoInteractorProvider);
  }

  public static ContactDetailsPresenter proxyProvidesContactDetailsPresenter(
      TelenorNorgeModule instance, GetContactPhotoInteractor getContactPhotoInteractor) {
    // checkNotNull throws a NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(instance.providesContactDetailsPresenter(getContactPhotoInteractor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
