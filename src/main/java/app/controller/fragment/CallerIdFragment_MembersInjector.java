/*
 * Dagger MembersInjector for CallerIdFragment, filling its ten @Inject fields from one Provider
 * each. create builds the injector. injectMembers calls get on every provider and writes each
 * value straight into the fragment's package-private field through the static inject methods. The
 * fragment reaches this code through the app component's inject call in onCreate. Because fields
 * are assigned directly, they must stay non-private and this class must stay in the fragment's
 * package.
 */
package app.controller.fragment;

import android.app.NotificationManager;

import app.callerid.CallerIdInteractor;
import app.net.RestClientTelenorNorge;
import app.util.ClientAnalyticsDispatcher;

import dagger.MembersInjector;

import javax.inject.Provider;

import se.melterel.contactsync.clientapi.domain.TelenorConnectTaskExecutor;
import se.melterel.contactsync.permission.PermissionInterface;
import se.melterel.contactsync.telenorcommonlibrary.usecase.CallInteractor;
import se.melterel.contactsync.telenorcommonlibrary.usecase.CallerIDSettingsInteractor;
import se.melterel.contactsync.telenorcommonlibrary.usecase.NavigateInteractor;
import se.melterel.contactsync.telenorcommonlibrary.usecase.SmsInteractor;

public final class CallerIdFragment_MembersInjector
        implements MembersInjector<CallerIdFragment> {
  /**
   * One provider per injected field; the binding scope decides whether get returns a shared
   * instance or a new one.
   */
  private final Provider<ClientAnalyticsDispatcher> mClientAnalyticsDispatcherProvider;
  private final Provider<CallerIDSettingsInteractor> mCallerIDSettingsInteractorProvider;
  private final Provider<CallerIdInteractor> mCallerIdInteractorProvider;
  private final Provider<TelenorConnectTaskExecutor> mTelenorConnectTaskExecutorProvider;
  private final Provider<RestClientTelenorNorge> mRestClientTelenorNorgeProvider;
  private final Provider<NotificationManager> mNotificationManagerProvider;
  private final Provider<PermissionInterface> mPermissionModelProvider;
  private final Provider<CallInteractor> mCallInteractorProvider;
  private final Provider<SmsInteractor> mSmsInteractorProvider;
  private final Provider<NavigateInteractor> mNavInteractorProvider;

  /**
   * Only stores the providers; no dependency is fetched until injectMembers runs.
   */
  public CallerIdFragment_MembersInjector(
      Provider<ClientAnalyticsDispatcher> mClientAnalyticsDispatcherProvider,
      Provider<CallerIDSettingsInteractor> mCallerIDSettingsInteractorProvider,
      Provider<CallerIdInteractor> mCallerIdInteractorProvider,
      Provider<TelenorConnectTaskExecutor> mTelenorConnectTaskExecutorProvider,
      Provider<RestClientTelenorNorge> mRestClientTelenorNorgeProvider,
      Provider<NotificationManager> mNotificationManagerProvider,
      Provider<PermissionInterface> mPermissionModelProvider,
      Provider<CallInteractor> mCallInteractorProvider,
      Provider<SmsInteractor> mSmsInteractorProvider,
      Provider<NavigateInteractor> mNavInteractorProvider) {
    this.mClientAnalyticsDispatcherProvider = mClientAnalyticsDispatcherProvider;
    this.mCallerIDSettingsInteractorProvider = mCallerIDSettingsInteractorProvider;
    this.mCallerIdInteractorProvider = mCallerIdInteractorProvider;
    this.mTelenorConnectTaskExecutorProvider = mTelenorConnectTaskExecutorProvider;
    this.mRestClientTelenorNorgeProvider = mRestClientTelenorNorgeProvider;
    this.mNotificationManagerProvider = mNotificationManagerProvider;
    this.mPermissionModelProvider = mPermissionModelProvider;
    this.mCallInteractorProvider = mCallInteractorProvider;
    this.mSmsInteractorProvider = mSmsInteractorProvider;
    this.mNavInteractorProvider = mNavInteractorProvider;
  }

  /**
   * Static factory; its parameter order must match the constructor's, since the arguments are
   * passed on positionally.
   */
  public static MembersInjector<CallerIdFragment> create(
      Provider<ClientAnalyticsDispatcher> mClientAnalyticsDispatcherProvider,
      Provider<CallerIDSettingsInteractor> mCallerIDSettingsInteractorProvider,
      Provider<CallerIdInteractor> mCallerIdInteractorProvider,
      Provider<TelenorConnectTaskExecutor> mTelenorConnectTaskExecutorProvider,
      Provider<RestClientTelenorNorge> mRestClientTelenorNorgeProvider,
      Provider<NotificationManager> mNotificationManagerProvider,
      Provider<PermissionInterface> mPermissionModelProvider,
      Provider<CallInteractor> mCallInteractorProvider,
      Provider<SmsInteractor> mSmsInteractorProvider,
      Provider<NavigateInteractor> mNavInteractorProvider) {
    return new CallerIdFragment_MembersInjector(
        mClientAnalyticsDispatcherProvider,
        mCallerIDSettingsInteractorProvider,
        mCallerIdInteractorProvider,
        mTelenorConnectTaskExecutorProvider,
        mRestClientTelenorNorgeProvider,
        mNotificationManagerProvider,
        mPermissionModelProvider,
        mCallInteractorProvider,
        mSmsInteractorProvider,
        mNavInteractorProvider);
  }

  /**
   * Each get call happens at injection time, not when this injector is built. If a provider
   * throws, the fields after it in this order stay unset.
   */
  @Override
  public void injectMembers(CallerIdFragment instance) {
    injectMClientAnalyticsDispatcher(instance, mClientAnalyticsDispatcherProvider.get());
    injectMCallerIDSettingsInteractor(instance, mCallerIDSettingsInteractorProvider.get());
    injectMCallerIdInteractor(instance, mCallerIdInteractorProvider.get());
    injectMTelenorConnectTaskExecutor(instance, mTelenorConnectTaskExecutorProvider.get());
    injectMRestClientTelenorNorge(instance, mRestClientTelenorNorgeProvider.get());
    injectMNotificationManager(instance, mNotificationManagerProvider.get());
    injectMPermissionModel(instance, mPermissionModelProvider.get());
    injectMCallInteractor(instance, mCallInteractorProvider.get());
    injectMSmsInteractor(instance, mSmsInteractorProvider.get());
    injectMNavInteractor(instance, mNavInteractorProvider.get());
  }

  public static void injectMClientAnalyticsDispatcher(
      CallerIdFragment instance, ClientAnalyticsDispatcher mClientAnalyticsDispatcher) {
    instance.mClientAnalyticsDispatcher = mClientAnalyticsDispatcher;
  }

  /**
   * The search click handler reads this to decide whether a lookup may start.
   */
  public static void injectMCallerIDSettingsInteractor(
      CallerIdFragment instance, CallerIDSettingsInteractor mCallerIDSettingsInteractor) {
    instance.mCallerIDSettingsInteractor = mCallerIDSettingsInteractor;
  }

  /**
   * The storage interactor the fragment uses to list, find, add and remove entries.
   */
  public static void injectMCallerIdInteractor(
      CallerIdFragment instance, CallerIdInteractor mCallerIdInteractor) {
    instance.mCallerIdInteractor = mCallerIdInteractor;
  }

  /**
   * The executor on which the fragment queues each lookup task.
   */
  public static void injectMTelenorConnectTaskExecutor(
      CallerIdFragment instance, TelenorConnectTaskExecutor mTelenorConnectTaskExecutor) {
    instance.mTelenorConnectTaskExecutor = mTelenorConnectTaskExecutor;
  }

  /**
   * The fragment does not call this client itself; it passes it into each RequestCallerIdTask.
   */
  public static void injectMRestClientTelenorNorge(
      CallerIdFragment instance, RestClientTelenorNorge mRestClientTelenorNorge) {
    instance.mRestClientTelenorNorge = mRestClientTelenorNorge;
  }

  /**
   * The fragment uses this to cancel notifications under the "callerID" tag.
   */
  public static void injectMNotificationManager(
      CallerIdFragment instance, NotificationManager mNotificationManager) {
    instance.mNotificationManager = mNotificationManager;
  }

  public static void injectMPermissionModel(
      CallerIdFragment instance, PermissionInterface mPermissionModel) {
    instance.mPermissionModel = mPermissionModel;
  }

  /**
   * The fragment null-checks this before placing a call, so a null here only skips the call.
   */
  public static void injectMCallInteractor(
      CallerIdFragment instance, CallInteractor mCallInteractor) {
    instance.mCallInteractor = mCallInteractor;
  }

  /**
   * The fragment null-checks this too; a null skips opening the SMS action.
   */
  public static void injectMSmsInteractor(
      CallerIdFragment instance, SmsInteractor mSmsInteractor) {
    instance.mSmsInteractor = mSmsInteractor;
  }

  /**
   * Also null-checked by the fragment; a null skips navigation, but analytics still run.
   */
  public static void injectMNavInteractor(
      CallerIdFragment instance, NavigateInteractor mNavInteractor) {
    instance.mNavInteractor = mNavInteractor;
  }
}
