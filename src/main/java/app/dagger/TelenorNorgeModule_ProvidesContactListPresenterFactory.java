/*
 * Supplies a ContactListPresenter to the injection graph by asking TelenorNorgeModule's
 * providesContactListPresenter for one. get() hands the stored module and interactor provider to
 * provideInstance. provideInstance resolves the interactor and passes it to
 * proxyProvidesContactListPresenter, which calls the module and rejects a null result.
 */
package app.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.telenorcommonlibrary.presenter.ContactListPresenter;
import se.melterel.contactsync.telenorcommonlibrary.usecase.GetContactListInteractor;

public final class TelenorNorgeModule_ProvidesContactListPresenterFactory
    implements Factory<ContactListPresenter> {
  private final TelenorNorgeModule module;

  /**
   * This provider is resolved on each get(), not at construction, so a GetContactListInteractor is
   * only obtained when a presenter is asked for.
   */
  private final Provider<GetContactListInteractor> getContactListInteractorProvider;

  public TelenorNorgeModule_ProvidesContactListPresenterFactory(
      TelenorNorgeModule module,
      Provider<GetContactListInteractor> getContactListInteractorProvider) {
    this.module = module;
    this.getContactListInteractorProvider = getContactListInteractorProvider;
  }

  @Override
  public ContactListPresenter get() {
    return provideInstance(module, getContactListInteractorProvider);
  }

  public static ContactListPresenter provideInstance(
      TelenorNorgeModule module,
      Provider<GetContactListInteractor> getContactListInteractorProvider) {
    return proxyProvidesContactListPresenter(
        module, getContactListInteractorProvider.get());
  }

  public static TelenorNorgeModule_ProvidesContactListPresenterFactory create(
      TelenorNorgeModule module,
      Provider<GetContactListInteractor> getContactListInteractorProvider) {
    return new TelenorNorgeModule_ProvidesContactListPresenterFactory(
        module, getContactListInteractorProvider);
  }

  /**
   * Static, so a caller holding a module and an already resolved interactor can bypass the
   * Provider. A null from the module throws NullPointerException carrying the message below.
   */
  public static ContactListPresenter proxyProvidesContactListPresenter(
      TelenorNorgeModule instance,
      GetContactListInteractor getContactListInteractor) {
    return Preconditions.checkNotNull(
        instance.providesContactListPresenter(getContactListInteractor),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
