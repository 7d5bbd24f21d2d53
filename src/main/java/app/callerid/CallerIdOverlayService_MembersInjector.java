/*
 * Dagger member injector for CallerIdOverlayService. It holds one Provider per @Inject field, and
 * injectMembers pulls a value from each Provider and writes it straight into the matching field of
 * the given service. The static inject methods each set one field on their own, and injectMembers
 * is built from them. Direct field writes work because the fields are package-private and this
 * class is in the same package.
 */
package app.callerid;

import app.model.SettingsModel;
import app.net.RestClientTelenorNorge;
import app.util.ClientAnalyticsDispatcher;

import dagger.MembersInjector;

import javax.inject.Provider;

import se.melterel.contactsync.clientapi.domain.TelenorConnectTaskExecutor;
import se.melterel.contactsync.permission.PermissionInterface;
import se.melterel.contactsync.telenorcommonlibrary.usecase.CallerIDSettingsInteractor;

public final class CallerIdOverlayService_MembersInjector implements MembersInjector<CallerIdOverlayService> {
  /**
   * Each Provider is asked again on every injectMembers call; whether it returns the same object
   * each time depends on how the binding is scoped.
   */
  private final Provider<RestClientTelenorNorge> mRestClientTelenorNorgeProvider;

  private final Provider<ClientAnalyticsDispatcher> mClientAnalyticsDispatcherProvider;

  private final Provider<SettingsModel> mSettingsModelProvider;

  private final Provider<PermissionInterface> mPermissionModelProvider;

  private final Provider<CallerIdInteractor> mCallerIdInteractorProvider;

  private final Provider<CallerIDSettingsInteractor> mCallerIDSettingsInteractorProvider;

  private final Provider<TelenorConnectTaskExecutor> mTelenorConnectTaskExecutorProvider;

  public CallerIdOverlayService_MembersInjector(
      Provider<RestClientTelenorNorge> mRestClientTelenorNorgeProvider,
      Provider<ClientAnalyticsDispatcher> mClientAnalyticsDispatcherProvider,
      Provider<SettingsModel> mSettingsModelProvider,
      Provider<PermissionInterface> mPermissionModelProvider,
      Provider<CallerIdInteractor> mCallerIdInteractorProvider,
      Provider<CallerIDSettingsInteractor> mCallerIDSettingsInteractorProvider,
      Provider<TelenorConnectTaskExecutor> mTelenorConnectTaskExecutorProvider) {
    this.mRestClientTelenorNorgeProvider = mRestClientTelenorNorgeProvider;
    this.mClientAnalyticsDispatcherProvider = mClientAnalyticsDispatcherProvider;
    this.mSettingsModelProvider = mSettingsModelProvider;
    this.mPermissionModelProvider = mPermissionModelProvider;
    this.mCallerIdInteractorProvider = mCallerIdInteractorProvider;
    this.mCallerIDSettingsInteractorProvider = mCallerIDSettingsInteractorProvider;
    this.mTelenorConnectTaskExecutorProvider = mTelenorConnectTaskExecutorProvider;
  }

  /**
   * Static factory that gives the same result as the constructor, typed as the MembersInjector
   * interface.
   */
  public static MembersInjector<CallerIdOverlayService> create(
      Provider<RestClientTelenorNorge> mRestClientTelenorNorgeProvider,
      Provider<ClientAnalyticsDispatcher> mClientAnalyticsDispatcherProvider,
      Provider<SettingsModel> mSettingsModelProvider,
      Provider<PermissionInterface> mPermissionModelProvider,
      Provider<CallerIdInteractor> mCallerIdInteractorProvider,
      Provider<CallerIDSettingsInteractor> mCallerIDSettingsInteractorProvider,
      Provider<TelenorConnectTaskExecutor> mTelenorConnectTaskExecutorProvider) {
    return new CallerIdOverlayService_MembersInjector(
        mRestClientTelenorNorgeProvider,
        mClientAnalyticsDispatcherProvider,
        mSettingsModelProvider,
        mPermissionModelProvider,
        mCallerIdInteractorProvider,
        mCallerIDSettingsInteractorProvider,
        mTelenorConnectTaskExecutorProvider);
  }

  @Override
  public void injectMembers(CallerIdOverlayService instance) {
    injectMRestClientTelenorNorge(instance, mRestClientTelenorNorgeProvider.get());
    injectMClientAnalyticsDispatcher(instance, mClientAnalyticsDispatcherProvider.get());
    injectMSettingsModel(instance, mSettingsModelProvider.get());
    injectMPermissionModel(instance, mPermissionModelProvider.get());
    injectMCallerIdInteractor(instance, mCallerIdInteractorProvider.get());
    injectMCallerIDSettingsInteractor(instance, mCallerIDSettingsInteractorProvider.get());
    injectMTelenorConnectTaskExecutor(instance, mTelenorConnectTaskExecutorProvider.get());
  }

  /**
   * Each static setter assigns one field with no checks, so calling one alone leaves the other
   * fields untouched.
   */
  public static void injectMRestClientTelenorNorge(
      CallerIdOverlayService instance,
      RestClientTelenorNorge mRestClientTelenorNorge) {
    instance.mRestClientTelenorNorge = mRestClientTelenorNorge;
  }

  public static void injectMClientAnalyticsDispatcher(
      CallerIdOverlayService instance,
      ClientAnalyticsDispatcher mClientAnalyticsDispatcher) {
    instance.mClientAnalyticsDispatcher = mClientAnalyticsDispatcher;
  }

  public static void injectMSettingsModel(
      CallerIdOverlayService instance, SettingsModel mSettingsModel) {
    instance.mSettingsModel = mSettingsModel;
  }

  public static void injectMPermissionModel(
      CallerIdOverlayService instance, PermissionInterface mPermissionModel) {
    instance.mPermissionModel = mPermissionModel;
  }

  public static void injectMCallerIdInteractor(
      CallerIdOverlayService instance, CallerIdInteractor mCallerIdInteractor) {
    instance.mCallerIdInteractor = mCallerIdInteractor;
  }

  public static void injectMCallerIDSettingsInteractor(
      CallerIdOverlayService instance,
      CallerIDSettingsInteractor mCallerIDSettingsInteractor) {
    instance.mCallerIDSettingsInteractor = mCallerIDSettingsInteractor;
  }

  public static void injectMTelenorConnectTaskExecutor(
      CallerIdOverlayService instance,
      TelenorConnectTaskExecutor mTelenorConnectTaskExecutor) {
    instance.mTelenorConnectTaskExecutor = mTelenorConnectTaskExecutor;
  }
}
