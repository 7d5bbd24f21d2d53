/*
 * Fills the @Inject fields of TelenorNorgeFirebaseMessagingService, both those declared on its
 * base class and its own two. It keeps one Provider per dependency, stored by the constructor or
 * the create factory. injectMembers calls get() on each Provider and writes the values through
 * static setters: the base class's setters first, then this class's. The NotificationPresenter and
 * DomainConverter Providers each feed two fields, one on the base class and one on the subclass.
 */
package app.firebase;

import dagger.MembersInjector;

import javax.inject.Provider;

import se.melterel.contactsync.accountsettings.AccountManager;
import se.melterel.contactsync.autosync.IntervalScheduler;
import se.melterel.contactsync.domain.DomainConverter;
import se.melterel.contactsync.firebase.MyFirebaseMessagingService_MembersInjector;
import se.melterel.contactsync.firebase.NotificationPresenter;
import se.melterel.contactsync.firebase.RegisterDeviceInteractor;
import se.melterel.contactsync.net.restclient.RestClient;

public final class TelenorNorgeFirebaseMessagingService_MembersInjector
        implements MembersInjector<TelenorNorgeFirebaseMessagingService> {
  private final Provider<RestClient> mRestClientProvider;

  /**
   * A single Provider feeds both the base class's mFirebaseNotificationPresenter and the
   * subclass's mNotificationPresenter.
   */
  private final Provider<NotificationPresenter> mFirebaseNotificationPresenterAndMNotificationPresenterProvider;

  private final Provider<AccountManager> mAccountManagerProvider;

  private final Provider<RegisterDeviceInteractor> mRegisterDeviceInteractorProvider;

  private final Provider<IntervalScheduler> mIntervalSchedulerProvider;

  /**
   * Like the presenter Provider, this one feeds the converter field of both the base class and the
   * subclass.
   */
  private final Provider<DomainConverter> mDomainConverterProvider;

  public TelenorNorgeFirebaseMessagingService_MembersInjector(
      Provider<RestClient> mRestClientProvider,
      Provider<NotificationPresenter> mFirebaseNotificationPresenterAndMNotificationPresenterProvider,
      Provider<AccountManager> mAccountManagerProvider,
      Provider<RegisterDeviceInteractor> mRegisterDeviceInteractorProvider,
      Provider<IntervalScheduler> mIntervalSchedulerProvider,
      Provider<DomainConverter> mDomainConverterProvider) {
    this.mRestClientProvider = mRestClientProvider;
    this.mFirebaseNotificationPresenterAndMNotificationPresenterProvider =
        mFirebaseNotificationPresenterAndMNotificationPresenterProvider;
    this.mAccountManagerProvider = mAccountManagerProvider;
    this.mRegisterDeviceInteractorProvider = mRegisterDeviceInteractorProvider;
    this.mIntervalSchedulerProvider = mIntervalSchedulerProvider;
    this.mDomainConverterProvider = mDomainConverterProvider;
  }

  /**
   * Equivalent to the constructor; Providers are stored as given and are not called until
   * injectMembers runs.
   */
  public static MembersInjector<TelenorNorgeFirebaseMessagingService> create(
      Provider<RestClient> mRestClientProvider,
      Provider<NotificationPresenter> mFirebaseNotificationPresenterAndMNotificationPresenterProvider,
      Provider<AccountManager> mAccountManagerProvider,
      Provider<RegisterDeviceInteractor> mRegisterDeviceInteractorProvider,
      Provider<IntervalScheduler> mIntervalSchedulerProvider,
      Provider<DomainConverter> mDomainConverterProvider) {
    return new TelenorNorgeFirebaseMessagingService_MembersInjector(
        mRestClientProvider,
        mFirebaseNotificationPresenterAndMNotificationPresenterProvider,
        mAccountManagerProvider,
        mRegisterDeviceInteractorProvider,
        mIntervalSchedulerProvider,
        mDomainConverterProvider);
  }

  /**
   * get() is called once for each field, so the shared presenter and converter Providers are each
   * called twice; whether both fields get the same object depends on the Provider's scope.
   */
  @Override
  public void injectMembers(TelenorNorgeFirebaseMessagingService instance) {
    MyFirebaseMessagingService_MembersInjector.injectMRestClient(instance, mRestClientProvider.get());
    MyFirebaseMessagingService_MembersInjector.injectMFirebaseNotificationPresenter(instance,
        mFirebaseNotificationPresenterAndMNotificationPresenterProvider.get());
    MyFirebaseMessagingService_MembersInjector.injectMAccountManager(instance, mAccountManagerProvider.get());
    MyFirebaseMessagingService_MembersInjector.injectMRegisterDeviceInteractor(instance,
        mRegisterDeviceInteractorProvider.get());
    MyFirebaseMessagingService_MembersInjector.injectMIntervalScheduler(instance, mIntervalSchedulerProvider.get());
    MyFirebaseMessagingService_MembersInjector.injectMDomainConverter(instance, mDomainConverterProvider.get());
    injectMNotificationPresenter(instance, mFirebaseNotificationPresenterAndMNotificationPresenterProvider.get());
    injectMDomainConverter(instance, mDomainConverterProvider.get());
  }

  /**
   * Writing the field directly needs package access, which is why this setter lives in
   * app.firebase with the service.
   */
  public static void injectMNotificationPresenter(
      TelenorNorgeFirebaseMessagingService instance, NotificationPresenter mNotificationPresenter) {
    instance.mNotificationPresenter = mNotificationPresenter;
  }

  /**
   * Sets only the subclass's converter field; the base class's copy is set through
   * MyFirebaseMessagingService_MembersInjector.
   */
  public static void injectMDomainConverter(
      TelenorNorgeFirebaseMessagingService instance, DomainConverter mDomainConverter) {
    instance.mDomainConverter = mDomainConverter;
  }
}
