/*
 * Fills the six @Inject fields of TelenorNorgeJobService from Providers. The constructor or the
 * create factory stores one Provider per field. injectMembers then calls get() once on each and
 * writes the result through a static setter for that field. Each setter writes a package-private
 * field directly, so this class must stay in the service's package, and each can also be called on
 * its own to set a single field.
 */
package app.firebase;

import app.util.ClientAnalyticsDispatcher;

import dagger.MembersInjector;

import javax.inject.Provider;

import se.melterel.contactsync.firebase.NotificationPresenter;
import se.melterel.contactsync.permission.PermissionInterface;
import se.melterel.contactsync.telenorcommonlibrary.presenter.CallerIdSubscriptionPresenter;
import se.melterel.contactsync.telenorcommonlibrary.usecase.CallerIDSettingsInteractor;

public final class TelenorNorgeJobService_MembersInjector implements MembersInjector<TelenorNorgeJobService> {
  /**
   * Each Provider is kept, not its value, so a new get() runs on every injectMembers call.
   */
  private final Provider<CallerIdSubscriptionPresenter> mCallerIdSubscriptionPresenterProvider;

  private final Provider<NotificationPresenter> mNotificationPresenterProvider;

  private final Provider<CallerIDSettingsInteractor> mCallerIDSettingsInteractorProvider;

  private final Provider<ClientAnalyticsDispatcher> mClientAnalyticsDispatcherProvider;

  private final Provider<PermissionInterface> mPermissionModelProvider;

  private final Provider<String> mSubscriptionCheckJobTagProvider;

  public TelenorNorgeJobService_MembersInjector(
      Provider<CallerIdSubscriptionPresenter> mCallerIdSubscriptionPresenterProvider,
      Provider<NotificationPresenter> mNotificationPresenterProvider,
      Provider<CallerIDSettingsInteractor> mCallerIDSettingsInteractorProvider,
      Provider<ClientAnalyticsDispatcher> mClientAnalyticsDispatcherProvider,
      Provider<PermissionInterface> mPermissionModelProvider,
      Provider<String> mSubscriptionCheckJobTagProvider) {
    this.mCallerIdSubscriptionPresenterProvider = mCallerIdSubscriptionPresenterProvider;
    this.mNotificationPresenterProvider = mNotificationPresenterProvider;
    this.mCallerIDSettingsInteractorProvider = mCallerIDSettingsInteractorProvider;
    this.mClientAnalyticsDispatcherProvider = mClientAnalyticsDispatcherProvider;
    this.mPermissionModelProvider = mPermissionModelProvider;
    this.mSubscriptionCheckJobTagProvider = mSubscriptionCheckJobTagProvider;
  }

  /**
   * Equivalent to the constructor; the Providers are not called until injectMembers runs.
   */
  public static MembersInjector<TelenorNorgeJobService> create(
      Provider<CallerIdSubscriptionPresenter> mCallerIdSubscriptionPresenterProvider,
      Provider<NotificationPresenter> mNotificationPresenterProvider,
      Provider<CallerIDSettingsInteractor> mCallerIDSettingsInteractorProvider,
      Provider<ClientAnalyticsDispatcher> mClientAnalyticsDispatcherProvider,
      Provider<PermissionInterface> mPermissionModelProvider,
      Provider<String> mSubscriptionCheckJobTagProvider) {
    return new TelenorNorgeJobService_MembersInjector(
        mCallerIdSubscriptionPresenterProvider,
        mNotificationPresenterProvider,
        mCallerIDSettingsInteractorProvider,
        mClientAnalyticsDispatcherProvider,
        mPermissionModelProvider,
        mSubscriptionCheckJobTagProvider);
  }

  /**
   * No field depends on another, so the order of these writes has no effect; each Provider's scope
   * decides whether repeated injections share instances.
   */
  @Override
  public void injectMembers(TelenorNorgeJobService instance) {
    injectMCallerIdSubscriptionPresenter(instance, mCallerIdSubscriptionPresenterProvider.get());
    injectMNotificationPresenter(instance, mNotificationPresenterProvider.get());
    injectMCallerIDSettingsInteractor(instance, mCallerIDSettingsInteractorProvider.get());
    injectMClientAnalyticsDispatcher(instance, mClientAnalyticsDispatcherProvider.get());
    injectMPermissionModel(instance, mPermissionModelProvider.get());
    // The tag must be set before onStartJob runs, because onStartJob calls equals on it.
    injectMSubscriptionCheckJobTag(instance, mSubscriptionCheckJobTagProvider.get());
  }

  public static void injectMCallerIdSubscriptionPresenter(
      TelenorNorgeJobService instance, CallerIdSubscriptionPresenter mCallerIdSubscriptionPresenter) {
    instance.mCallerIdSubscriptionPresenter = mCallerIdSubscriptionPresenter;
  }

  public static void injectMNotificationPresenter(TelenorNorgeJobService instance,
      NotificationPresenter mNotificationPresenter) {
    instance.mNotificationPresenter = mNotificationPresenter;
  }

  public static void injectMCallerIDSettingsInteractor(TelenorNorgeJobService instance,
      CallerIDSettingsInteractor mCallerIDSettingsInteractor) {
    instance.mCallerIDSettingsInteractor = mCallerIDSettingsInteractor;
  }

  public static void injectMClientAnalyticsDispatcher(TelenorNorgeJobService instance,
      ClientAnalyticsDispatcher mClientAnalyticsDispatcher) {
    instance.mClientAnalyticsDispatcher = mClientAnalyticsDispatcher;
  }

  public static void injectMPermissionModel(TelenorNorgeJobService instance,
      PermissionInterface mPermissionModel) {
    instance.mPermissionModel = mPermissionModel;
  }

  /**
   * Writes the package-private tag field directly, with no check on the value.
   */
  public static void injectMSubscriptionCheckJobTag(TelenorNorgeJobService instance,
      String mSubscriptionCheckJobTag) {
    instance.mSubscriptionCheckJobTag = mSubscriptionCheckJobTag;
  }
}
