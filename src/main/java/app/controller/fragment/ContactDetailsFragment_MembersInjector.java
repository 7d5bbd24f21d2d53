/*
 * Fills the four @Inject fields of a ContactDetailsFragment from four providers. create and the
 * constructor only store the providers, and each injectMembers call asks every provider for one
 * value and passes it to a static setter that assigns the matching field directly. The setters
 * write the fragment's package-private fields, which works only because both classes share a
 * package.
 */
package app.controller.fragment;

import app.util.ClientAnalyticsDispatcher;

import dagger.MembersInjector;

import javax.inject.Provider;

import se.melterel.contactsync.telenorcommonlibrary.domain.ContactDetailsDomainConverter;
import se.melterel.contactsync.telenorcommonlibrary.presenter.ContactDetailsPresenter;
import se.melterel.contactsync.telenorcommonlibrary.repository.ContactListRepository;

public final class ContactDetailsFragment_MembersInjector
    implements MembersInjector<ContactDetailsFragment> {
  /**
   * Providers are kept instead of values, so every injectMembers call asks them again, and each
   * provider decides whether the fragment receives a shared instance or a new one.
   */
  private final Provider<ClientAnalyticsDispatcher> mClientAnalyticsDispatcherProvider;

  private final Provider<ContactDetailsPresenter> mContactDetailsPresenterProvider;

  private final Provider<ContactListRepository> mContactListRepositoryProvider;

  private final Provider<ContactDetailsDomainConverter> mDomainConverterProvider;

  public ContactDetailsFragment_MembersInjector(
      Provider<ClientAnalyticsDispatcher> mClientAnalyticsDispatcherProvider,
      Provider<ContactDetailsPresenter> mContactDetailsPresenterProvider,
      Provider<ContactListRepository> mContactListRepositoryProvider,
      Provider<ContactDetailsDomainConverter> mDomainConverterProvider) {
    this.mClientAnalyticsDispatcherProvider = mClientAnalyticsDispatcherProvider;
    this.mContactDetailsPresenterProvider = mContactDetailsPresenterProvider;
    this.mContactListRepositoryProvider = mContactListRepositoryProvider;
    this.mDomainConverterProvider = mDomainConverterProvider;
  }

  public static MembersInjector<ContactDetailsFragment> create(
      Provider<ClientAnalyticsDispatcher> mClientAnalyticsDispatcherProvider,
      Provider<ContactDetailsPresenter> mContactDetailsPresenterProvider,
      Provider<ContactListRepository> mContactListRepositoryProvider,
      Provider<ContactDetailsDomainConverter> mDomainConverterProvider) {
    return new ContactDetailsFragment_MembersInjector(
        mClientAnalyticsDispatcherProvider,
        mContactDetailsPresenterProvider,
        mContactListRepositoryProvider,
        mDomainConverterProvider);
  }

  /**
   * Fields are set in the order analytics, presenter, repository, converter; if a get throws, the
   * fields after it keep whatever values they had.
   */
  @Override
  public void injectMembers(ContactDetailsFragment instance) {
    injectMClientAnalyticsDispatcher(instance, mClientAnalyticsDispatcherProvider.get());
    injectMContactDetailsPresenter(instance, mContactDetailsPresenterProvider.get());
    injectMContactListRepository(instance, mContactListRepositoryProvider.get());
    injectMDomainConverter(instance, mDomainConverterProvider.get());
  }

  /**
   * Public and static so a caller that already holds a value can set this one field without going
   * through a provider.
   */
  public static void injectMClientAnalyticsDispatcher(
      ContactDetailsFragment instance, ClientAnalyticsDispatcher mClientAnalyticsDispatcher) {
    instance.mClientAnalyticsDispatcher = mClientAnalyticsDispatcher;
  }

  public static void injectMContactDetailsPresenter(
      ContactDetailsFragment instance, ContactDetailsPresenter mContactDetailsPresenter) {
    instance.mContactDetailsPresenter = mContactDetailsPresenter;
  }

  public static void injectMContactListRepository(
      ContactDetailsFragment instance, ContactListRepository mContactListRepository) {
    instance.mContactListRepository = mContactListRepository;
  }

  public static void injectMDomainConverter(
      ContactDetailsFragment instance, ContactDetailsDomainConverter mDomainConverter) {
    instance.mDomainConverter = mDomainConverter;
  }
}
