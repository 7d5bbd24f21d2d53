/*
 * Sets each injected field of a SettingsFragment from its own Dagger provider. The providers are
 * given once, through the constructor or create, and kept; each injectMembers call asks every
 * provider for a value again, so whether two fragments share an object depends on how each
 * provider was bound. The static inject methods each write one field directly, which requires
 * those fields to be non-private and this class to share the fragment's package.
 */
package app.controller.fragment;

import app.model.SettingsModel;
import app.net.RestClientTelenorNorge;
import app.util.ClientAnalyticsDispatcher;

import dagger.MembersInjector;

import javax.inject.Provider;

import se.melterel.contactsync.clientapi.converter.UrlConverter;
import se.melterel.contactsync.clientapi.domain.TelenorConnectTaskExecutor;
import se.melterel.contactsync.clientapi.repository.TelenorConnectRepository;
import se.melterel.contactsync.clientapi.settings.SettingsInterface;
import se.melterel.contactsync.permission.PermissionInterface;
import se.melterel.contactsync.telenorcommonlibrary.usecase.CallerIDSettingsInteractor;

public final class SettingsFragment_MembersInjector implements MembersInjector<SettingsFragment> {
  /**
   * Every provider field is final, so the set of sources is fixed once the injector is built.
   */
  private final Provider<SettingsInterface> mSyncSettingsModelProvider;

  private final Provider<ClientAnalyticsDispatcher> mClientAnalyticsDispatcherProvider;

  private final Provider<TelenorConnectRepository> mTelenorConnectRepositoryProvider;

  private final Provider<SettingsModel> mSettingsModelProvider;

  private final Provider<CallerIDSettingsInteractor> mCallerIDSettingsInteractorProvider;

  private final Provider<UrlConverter> mUrlConverterProvider;

  private final Provider<PermissionInterface> mPermissionModelProvider;

  private final Provider<RestClientTelenorNorge> mTelenorRestClientProvider;

  private final Provider<TelenorConnectTaskExecutor> mTelenorConnectTaskExecutorProvider;

  /**
   * Each argument is stored as given with no null check, so a null provider only fails later when
   * injectMembers calls get on it.
   */
  public SettingsFragment_MembersInjector(
      Provider<SettingsInterface> mSyncSettingsModelProvider,
      Provider<ClientAnalyticsDispatcher> mClientAnalyticsDispatcherProvider,
      Provider<TelenorConnectRepository> mTelenorConnectRepositoryProvider,
      Provider<SettingsModel> mSettingsModelProvider,
      Provider<CallerIDSettingsInteractor> mCallerIDSettingsInteractorProvider,
      Provider<UrlConverter> mUrlConverterProvider,
      Provider<PermissionInterface> mPermissionModelProvider,
      Provider<RestClientTelenorNorge> mTelenorRestClientProvider,
      Provider<TelenorConnectTaskExecutor> mTelenorConnectTaskExecutorProvider) {
    this.mSyncSettingsModelProvider = mSyncSettingsModelProvider;
    this.mClientAnalyticsDispatcherProvider = mClientAnalyticsDispatcherProvider;
    this.mTelenorConnectRepositoryProvider = mTelenorConnectRepositoryProvider;
    this.mSettingsModelProvider = mSettingsModelProvider;
    this.mCallerIDSettingsInteractorProvider = mCallerIDSettingsInteractorProvider;
    this.mUrlConverterProvider = mUrlConverterProvider;
    this.mPermissionModelProvider = mPermissionModelProvider;
    this.mTelenorRestClientProvider = mTelenorRestClientProvider;
    this.mTelenorConnectTaskExecutorProvider = mTelenorConnectTaskExecutorProvider;
  }

  /**
   * Static factory that forwards its arguments to the constructor in the same order and returns
   * the result typed as the MembersInjector interface.
   */
  public static MembersInjector<SettingsFragment> create(
      Provider<SettingsInterface> mSyncSettingsModelProvider,
      Provider<ClientAnalyticsDispatcher> mClientAnalyticsDispatcherProvider,
      Provider<TelenorConnectRepository> mTelenorConnectRepositoryProvider,
      Provider<SettingsModel> mSettingsModelProvider,
      Provider<CallerIDSettingsInteractor> mCallerIDSettingsInteractorProvider,
      Provider<UrlConverter> mUrlConverterProvider,
      Provider<PermissionInterface> mPermissionModelProvider,
      Provider<RestClientTelenorNorge> mTelenorRestClientProvider,
      Provider<TelenorConnectTaskExecutor> mTelenorConnectTaskExecutorProvider) {
    return new SettingsFragment_MembersInjector(
        mSyncSettingsModelProvider,
        mClientAnalyticsDispatcherProvider,
        mTelenorConnectRepositoryProvider,
        mSettingsModelProvider,
        mCallerIDSettingsInteractorProvider,
        mUrlConverterProvider,
        mPermissionModelProvider,
        mTelenorRestClientProvider,
        mTelenorConnectTaskExecutorProvider);
  }

  /**
   * Fields are filled in this fixed order: sync settings, analytics, connect repository, settings
   * model, interactor, URL converter, permissions, REST client, task executor. If a provider
   * throws, the fields after it stay unset.
   */
  @Override
  public void injectMembers(SettingsFragment instance) {
    injectMSyncSettingsModel(instance, mSyncSettingsModelProvider.get());
    injectMClientAnalyticsDispatcher(instance, mClientAnalyticsDispatcherProvider.get());
    injectMTelenorConnectRepository(instance, mTelenorConnectRepositoryProvider.get());
    injectMSettingsModel(instance, mSettingsModelProvider.get());
    injectMCallerIDSettingsInteractor(instance, mCallerIDSettingsInteractorProvider.get());
    injectMUrlConverter(instance, mUrlConverterProvider.get());
    injectMPermissionModel(instance, mPermissionModelProvider.get());
    injectMTelenorRestClient(instance, mTelenorRestClientProvider.get());
    injectMTelenorConnectTaskExecutor(instance, mTelenorConnectTaskExecutorProvider.get());
  }

  /**
   * Writes straight into the package-visible field; each static inject method below follows this
   * pattern for one field.
   */
  public static void injectMSyncSettingsModel(
      SettingsFragment instance, SettingsInterface mSyncSettingsModel) {
    instance.mSyncSettingsModel = mSyncSettingsModel;
  }

  public static void injectMClientAnalyticsDispatcher(
      SettingsFragment instance, ClientAnalyticsDispatcher mClientAnalyticsDispatcher) {
    instance.mClientAnalyticsDispatcher = mClientAnalyticsDispatcher;
  }

  public static void injectMTelenorConnectRepository(
      SettingsFragment instance, TelenorConnectRepository mTelenorConnectRepository) {
    instance.mTelenorConnectRepository = mTelenorConnectRepository;
  }

  public static void injectMSettingsModel(
      SettingsFragment instance, SettingsModel mSettingsModel) {
    instance.mSettingsModel = mSettingsModel;
  }

  public static void injectMCallerIDSettingsInteractor(
      SettingsFragment instance, CallerIDSettingsInteractor mCallerIDSettingsInteractor) {
    instance.mCallerIDSettingsInteractor = mCallerIDSettingsInteractor;
  }

  public static void injectMUrlConverter(SettingsFragment instance, UrlConverter mUrlConverter) {
    instance.mUrlConverter = mUrlConverter;
  }

  public static void injectMPermissionModel(
      SettingsFragment instance, PermissionInterface mPermissionModel) {
    instance.mPermissionModel = mPermissionModel;
  }

  public static void injectMTelenorRestClient(
      SettingsFragment instance, RestClientTelenorNorge mTelenorRestClient) {
    instance.mTelenorRestClient = mTelenorRestClient;
  }

  /**
   * Last field set by injectMembers; the executor stored here later runs the subscription lookup
   * task.
   */
  public static void injectMTelenorConnectTaskExecutor(
      SettingsFragment instance, TelenorConnectTaskExecutor mTelenorConnectTaskExecutor) {
    instance.mTelenorConnectTaskExecutor = mTelenorConnectTaskExecutor;
  }
}
