/*
 * Fills the five @Inject fields of a ConnectLoginActivity from Providers. The constructor, or the
 * static create factory, stores one Provider per field. injectMembers then calls get on each
 * Provider in a fixed order and hands the value to a static setter that assigns the field
 * directly. Because the setters are public and static, one field can also be set on its own
 * without going through a Provider.
 */
package app.controller;

import app.model.SettingsModel;
import app.presenter.GetUserPresenter;
import app.util.ClientAnalyticsDispatcher;

import dagger.MembersInjector;

import javax.inject.Provider;

import se.melterel.contactsync.clientapi.presenter.LoginPresenter;
import se.melterel.contactsync.clientapi.repository.TelenorConnectRepository;

/**
 * Holds no state besides the Providers, so one instance can inject any number of activities.
 */
public final class ConnectLoginActivity_MembersInjector implements MembersInjector<ConnectLoginActivity> {
  /**
   * One Provider per injected field, set once in the constructor and never replaced.
   */
  private final Provider<TelenorConnectRepository> mTelenorConnectRepositoryProvider;

  private final Provider<GetUserPresenter> mGetUserPresenterProvider;

  private final Provider<LoginPresenter> mLoginPresenterProvider;

  private final Provider<ClientAnalyticsDispatcher> mClientAnalyticsDispatcherProvider;

  private final Provider<SettingsModel> mSettingsModelProvider;

  public ConnectLoginActivity_MembersInjector(
      Provider<TelenorConnectRepository> mTelenorConnectRepositoryProvider,
      Provider<GetUserPresenter> mGetUserPresenterProvider,
      Provider<LoginPresenter> mLoginPresenterProvider,
      Provider<ClientAnalyticsDispatcher> mClientAnalyticsDispatcherProvider,
      Provider<SettingsModel> mSettingsModelProvider) {
    this.mTelenorConnectRepositoryProvider = mTelenorConnectRepositoryProvider;
    this.mGetUserPresenterProvider = mGetUserPresenterProvider;
    this.mLoginPresenterProvider = mLoginPresenterProvider;
    this.mClientAnalyticsDispatcherProvider = mClientAnalyticsDispatcherProvider;
    this.mSettingsModelProvider = mSettingsModelProvider;
  }

  /**
   * Static factory that does the same as the constructor, taking the Providers in the same order
   * as the fields.
   */
  public static MembersInjector<ConnectLoginActivity> create(
      Provider<TelenorConnectRepository> mTelenorConnectRepositoryProvider,
      Provider<GetUserPresenter> mGetUserPresenterProvider,
      Provider<LoginPresenter> mLoginPresenterProvider,
      Provider<ClientAnalyticsDispatcher> mClientAnalyticsDispatcherProvider,
      Provider<SettingsModel> mSettingsModelProvider) {
    return new ConnectLoginActivity_MembersInjector(
        mTelenorConnectRepositoryProvider,
        mGetUserPresenterProvider,
        mLoginPresenterProvider,
        mClientAnalyticsDispatcherProvider,
        mSettingsModelProvider);
  }

  /**
   * Calls get once per field for each activity injected; whether that returns a new object or a
   * shared one depends on how each Provider is bound, because nothing is cached here.
   */
  @Override
  public void injectMembers(ConnectLoginActivity instance) {
    injectMTelenorConnectRepository(instance, mTelenorConnectRepositoryProvider.get());
    injectMGetUserPresenter(instance, mGetUserPresenterProvider.get());
    injectMLoginPresenter(instance, mLoginPresenterProvider.get());
    injectMClientAnalyticsDispatcher(instance, mClientAnalyticsDispatcherProvider.get());
    injectMSettingsModel(instance, mSettingsModelProvider.get());
  }

  /**
   * Assigns the field directly, which only compiles because the activity's field is
   * package-private and this class is in the same package.
   */
  public static void injectMTelenorConnectRepository(
      ConnectLoginActivity instance, TelenorConnectRepository mTelenorConnectRepository) {
    instance.mTelenorConnectRepository = mTelenorConnectRepository;
  }

  public static void injectMGetUserPresenter(
      ConnectLoginActivity instance, GetUserPresenter mGetUserPresenter) {
    instance.mGetUserPresenter = mGetUserPresenter;
  }

  public static void injectMLoginPresenter(
      ConnectLoginActivity instance, LoginPresenter mLoginPresenter) {
    instance.mLoginPresenter = mLoginPresenter;
  }

  public static void injectMClientAnalyticsDispatcher(
      ConnectLoginActivity instance, ClientAnalyticsDispatcher mClientAnalyticsDispatcher) {
    instance.mClientAnalyticsDispatcher = mClientAnalyticsDispatcher;
  }

  public static void injectMSettingsModel(
      ConnectLoginActivity instance, SettingsModel mSettingsModel) {
    instance.mSettingsModel = mSettingsModel;
  }
}
