/*
 * Fills the eleven @Inject fields of MainActivity. The instance keeps one Provider per field, and
 * injectMembers asks each provider for a value and passes it to the matching static setter, which
 * assigns the field directly. The activity supplies nothing but the field slots, so its fields
 * must be non-private and live in package app.controller. The static setters work on their own as
 * well, letting a single field be set without the other ten providers.
 */
package app.controller;

import app.model.SettingsModel;
import app.presenter.ReservationPresenter;
import app.util.ClientAnalyticsDispatcher;
import app.viewentity.CallerIDWizardDataHolder;

import dagger.MembersInjector;

import javax.inject.Provider;

import se.melterel.contactsync.permission.PermissionInterface;
import se.melterel.contactsync.telenorcommonlibrary.billing.BillingKeyHolder;
import se.melterel.contactsync.telenorcommonlibrary.domain.BillingDomainConverter;
import se.melterel.contactsync.telenorcommonlibrary.presenter.CallerIdSubscriptionPresenter;
import se.melterel.contactsync.telenorcommonlibrary.remotemessage.RemoteMessagingInterface;
import se.melterel.contactsync.telenorcommonlibrary.usecase.CallerIDSettingsInteractor;
import se.melterel.contactsync.telenorcommonlibrary.usecase.StartupInteractor;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<ClientAnalyticsDispatcher> mClientAnalyticsDispatcherProvider;

  private final Provider<SettingsModel> mSettingsModelProvider;

  private final Provider<CallerIdSubscriptionPresenter> mCallerIdSubscriptionPresenterProvider;

  private final Provider<BillingDomainConverter> mBillingDomainConverterProvider;

  private final Provider<BillingKeyHolder> mBillingKeyHolderProvider;

  private final Provider<CallerIDWizardDataHolder> mCallerIDWizardDataHolderProvider;

  private final Provider<RemoteMessagingInterface> mRemoteMessagingInterfaceProvider;

  private final Provider<CallerIDSettingsInteractor> mCallerIDSettingsInteractorProvider;

  /**
   * The provider is named after the activity field mPermissionModel, but it supplies a
   * PermissionInterface, so any implementation bound to that interface lands in the field.
   */
  private final Provider<PermissionInterface> mPermissionModelProvider;

  private final Provider<StartupInteractor> mStartupInteractorProvider;

  private final Provider<ReservationPresenter> mReservationPresenterProvider;

  /**
   * All eleven parameters have different Provider types, so passing them in the wrong order fails
   * to compile instead of putting values into the wrong fields.
   */
  public MainActivity_MembersInjector(
      Provider<ClientAnalyticsDispatcher> mClientAnalyticsDispatcherProvider,
      Provider<SettingsModel> mSettingsModelProvider,
      Provider<CallerIdSubscriptionPresenter> mCallerIdSubscriptionPresenterProvider,
      Provider<BillingDomainConverter> mBillingDomainConverterProvider,
      Provider<BillingKeyHolder> mBillingKeyHolderProvider,
      Provider<CallerIDWizardDataHolder> mCallerIDWizardDataHolderProvider,
      Provider<RemoteMessagingInterface> mRemoteMessagingInterfaceProvider,
      Provider<CallerIDSettingsInteractor> mCallerIDSettingsInteractorProvider,
      Provider<PermissionInterface> mPermissionModelProvider,
      Provider<StartupInteractor> mStartupInteractorProvider,
      Provider<ReservationPresenter> mReservationPresenterProvider) {
    this.mClientAnalyticsDispatcherProvider = mClientAnalyticsDispatcherProvider;
    this.mSettingsModelProvider = mSettingsModelProvider;
    this.mCallerIdSubscriptionPresenterProvider = mCallerIdSubscriptionPresenterProvider;
    this.mBillingDomainConverterProvider = mBillingDomainConverterProvider;
    this.mBillingKeyHolderProvider = mBillingKeyHolderProvider;
    this.mCallerIDWizardDataHolderProvider = mCallerIDWizardDataHolderProvider;
    this.mRemoteMessagingInterfaceProvider = mRemoteMessagingInterfaceProvider;
    this.mCallerIDSettingsInteractorProvider = mCallerIDSettingsInteractorProvider;
    this.mPermissionModelProvider = mPermissionModelProvider;
    this.mStartupInteractorProvider = mStartupInteractorProvider;
    this.mReservationPresenterProvider = mReservationPresenterProvider;
  }

  /**
   * Does the same as the constructor, returned as the MembersInjector interface; the argument
   * order is the same as the constructor's.
   */
  public static MembersInjector<MainActivity> create(
      Provider<ClientAnalyticsDispatcher> mClientAnalyticsDispatcherProvider,
      Provider<SettingsModel> mSettingsModelProvider,
      Provider<CallerIdSubscriptionPresenter> mCallerIdSubscriptionPresenterProvider,
      Provider<BillingDomainConverter> mBillingDomainConverterProvider,
      Provider<BillingKeyHolder> mBillingKeyHolderProvider,
      Provider<CallerIDWizardDataHolder> mCallerIDWizardDataHolderProvider,
      Provider<RemoteMessagingInterface> mRemoteMessagingInterfaceProvider,
      Provider<CallerIDSettingsInteractor> mCallerIDSettingsInteractorProvider,
      Provider<PermissionInterface> mPermissionModelProvider,
      Provider<StartupInteractor> mStartupInteractorProvider,
      Provider<ReservationPresenter> mReservationPresenterProvider) {
    return new MainActivity_MembersInjector(
        mClientAnalyticsDispatcherProvider,
        mSettingsModelProvider,
        mCallerIdSubscriptionPresenterProvider,
        mBillingDomainConverterProvider,
        mBillingKeyHolderProvider,
        mCallerIDWizardDataHolderProvider,
        mRemoteMessagingInterfaceProvider,
        mCallerIDSettingsInteractorProvider,
        mPermissionModelProvider,
        mStartupInteractorProvider,
        mReservationPresenterProvider);
  }

  /**
   * Each provider is asked exactly once per call, in the order the fields are declared. If a get
   * throws, for example the ninth one for the permission model, the first eight fields are already
   * written and the last three keep their previous values.
   */
  @Override
  public void injectMembers(MainActivity instance) {
    // Analytics comes first, so it is set even if a later provider fails.
    injectMClientAnalyticsDispatcher(instance, mClientAnalyticsDispatcherProvider.get());
    injectMSettingsModel(instance, mSettingsModelProvider.get());
    injectMCallerIdSubscriptionPresenter(instance, mCallerIdSubscriptionPresenterProvider.get());
    injectMBillingDomainConverter(instance, mBillingDomainConverterProvider.get());
    injectMBillingKeyHolder(instance, mBillingKeyHolderProvider.get());
    injectMCallerIDWizardDataHolder(instance, mCallerIDWizardDataHolderProvider.get());
    injectMRemoteMessagingInterface(instance, mRemoteMessagingInterfaceProvider.get());
    injectMCallerIDSettingsInteractor(instance, mCallerIDSettingsInteractorProvider.get());
    injectMPermissionModel(instance, mPermissionModelProvider.get());
    injectMStartupInteractor(instance, mStartupInteractorProvider.get());
    injectMReservationPresenter(instance, mReservationPresenterProvider.get());
  }

  /**
   * Like every setter below, this replaces whatever the field held before, so calling
   * injectMembers twice overwrites all eleven fields with new provider results.
   */
  public static void injectMClientAnalyticsDispatcher(
      MainActivity instance,
      ClientAnalyticsDispatcher mClientAnalyticsDispatcher) {
    instance.mClientAnalyticsDispatcher = mClientAnalyticsDispatcher;
  }

  public static void injectMSettingsModel(
      MainActivity instance, SettingsModel mSettingsModel) {
    instance.mSettingsModel = mSettingsModel;
  }

  public static void injectMCallerIdSubscriptionPresenter(
      MainActivity instance,
      CallerIdSubscriptionPresenter mCallerIdSubscriptionPresenter) {
    instance.mCallerIdSubscriptionPresenter = mCallerIdSubscriptionPresenter;
  }

  public static void injectMBillingDomainConverter(
      MainActivity instance, BillingDomainConverter mBillingDomainConverter) {
    instance.mBillingDomainConverter = mBillingDomainConverter;
  }

  public static void injectMBillingKeyHolder(
      MainActivity instance, BillingKeyHolder mBillingKeyHolder) {
    instance.mBillingKeyHolder = mBillingKeyHolder;
  }

  public static void injectMCallerIDWizardDataHolder(
      MainActivity instance,
      CallerIDWizardDataHolder mCallerIDWizardDataHolder) {
    instance.mCallerIDWizardDataHolder = mCallerIDWizardDataHolder;
  }

  public static void injectMRemoteMessagingInterface(
      MainActivity instance,
      RemoteMessagingInterface mRemoteMessagingInterface) {
    instance.mRemoteMessagingInterface = mRemoteMessagingInterface;
  }

  public static void injectMCallerIDSettingsInteractor(
      MainActivity instance,
      CallerIDSettingsInteractor mCallerIDSettingsInteractor) {
    instance.mCallerIDSettingsInteractor = mCallerIDSettingsInteractor;
  }

  /**
   * Accepts any PermissionInterface, matching the type of the activity field rather than its name.
   */
  public static void injectMPermissionModel(
      MainActivity instance, PermissionInterface mPermissionModel) {
    instance.mPermissionModel = mPermissionModel;
  }

  public static void injectMStartupInteractor(
      MainActivity instance, StartupInteractor mStartupInteractor) {
    instance.mStartupInteractor = mStartupInteractor;
  }

  /**
   * Last of the eleven setters; it ends injection for the activity, and nothing here checks that a
   * provider returned non-null.
   */
  public static void injectMReservationPresenter(
      MainActivity instance, ReservationPresenter mReservationPresenter) {
    instance.mReservationPresenter = mReservationPresenter;
  }
}
