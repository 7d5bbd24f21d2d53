/*
 * Fills the three @Inject fields of ContactListActivity. It keeps one Provider per field, and
 * injectMembers takes one value from each provider and passes it to a static setter that writes
 * the package-private field directly. Each static setter can also be called on its own to set a
 * single field.
 */
package app.controller;

import app.util.ClientAnalyticsDispatcher;

import dagger.MembersInjector;

import javax.inject.Provider;

import se.melterel.contactsync.telenorcommonlibrary.presenter.ContactListPresenter;
import se.melterel.contactsync.telenorcommonlibrary.repository.ContactListRepository;

public final class ContactListActivity_MembersInjector implements MembersInjector<ContactListActivity> {
  private final Provider<ContactListPresenter> mContactListPresenterProvider;

  private final Provider<ContactListRepository> mContactListRepositoryProvider;

  private final Provider<ClientAnalyticsDispatcher> mClientAnalyticsDispatcherProvider;

  public ContactListActivity_MembersInjector(
      Provider<ContactListPresenter> mContactListPresenterProvider,
      Provider<ContactListRepository> mContactListRepositoryProvider,
      Provider<ClientAnalyticsDispatcher> mClientAnalyticsDispatcherProvider) {
    this.mContactListPresenterProvider = mContactListPresenterProvider;
    this.mContactListRepositoryProvider = mContactListRepositoryProvider;
    this.mClientAnalyticsDispatcherProvider = mClientAnalyticsDispatcherProvider;
  }

  /**
   * Does the same as the constructor; the arguments are positional and must match the field order
   * given.
   */
  public static MembersInjector<ContactListActivity> create(
      Provider<ContactListPresenter> mContactListPresenterProvider,
      Provider<ContactListRepository> mContactListRepositoryProvider,
      Provider<ClientAnalyticsDispatcher> mClientAnalyticsDispatcherProvider) {
    return new ContactListActivity_MembersInjector(
        mContactListPresenterProvider,
        mContactListRepositoryProvider,
        mClientAnalyticsDispatcherProvider);
  }

  /**
   * Fields are written in declaration order. If a provider's get throws, the fields before it are
   * already set and those after it stay untouched. Whether get returns a shared or a fresh object
   * depends on the provider it was given.
   */
  @Override
  public void injectMembers(ContactListActivity instance) {
    injectMContactListPresenter(instance, mContactListPresenterProvider.get());
    injectMContactListRepository(instance, mContactListRepositoryProvider.get());
    injectMClientAnalyticsDispatcher(instance, mClientAnalyticsDispatcherProvider.get());
  }

  public static void injectMContactListPresenter(
      ContactListActivity instance, ContactListPresenter mContactListPresenter) {
    // This direct field write is why the activity's injected fields must stay non-private and in
    // package app.controller.
    instance.mContactListPresenter = mContactListPresenter;
  }

  public static void injectMContactListRepository(
      ContactListActivity instance, ContactListRepository mContactListRepository) {
    instance.mContactListRepository = mContactListRepository;
  }

  public static void injectMClientAnalyticsDispatcher(
      ContactListActivity instance,
      ClientAnalyticsDispatcher mClientAnalyticsDispatcher) {
    instance.mClientAnalyticsDispatcher = mClientAnalyticsDispatcher;
  }
}
