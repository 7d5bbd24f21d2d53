/*
 * Injects five dependencies into a WizardActivity, pulling each one from its Provider at the
 * moment of injection. Five of the assignments go through the static helpers of
 * ConnectLoginActivity_MembersInjector, so WizardActivity receives the same fields that login
 * screen gets. WizardActivity's own mClientAnalyticsDispatcher field is then set by this class's
 * static helper. The providers are held for the injector's lifetime, and each call to
 * injectMembers asks them again.
 */
package app.controller;

import app.model.SettingsModel;
import app.presenter.GetUserPresenter;
import app.util.ClientAnalyticsDispatcher;

import dagger.MembersInjector;

import javax.inject.Provider;

import se.melterel.contactsync.clientapi.presenter.LoginPresenter;
import se.melterel.contactsync.clientapi.repository.TelenorConnectRepository;

public final class WizardActivity_MembersInjector implements MembersInjector<WizardActivity> {
  private final Provider<TelenorConnectRepository> mTelenorConnectRepositoryProvider;

  private final Provider<GetUserPresenter> mGetUserPresenterProvider;

  private final Provider<LoginPresenter> mLoginPresenterProvider;

  private final Provider<ClientAnalyticsDispatcher> mClientAnalyticsDispatcherProvider;

  private final Provider<SettingsModel> mSettingsModelProvider;

  /**
   * Keeps the providers rather than their values, so nothing is created until injectMembers runs.
   */
  public WizardActivity_MembersInjector(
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
   * Static factory that gives the same result as the constructor, returned as the MembersInjector
   * interface.
   */
  public static MembersInjector<WizardActivity> create(
      Provider<TelenorConnectRepository> mTelenorConnectRepositoryProvider,
      Provider<GetUserPresenter> mGetUserPresenterProvider,
      Provider<LoginPresenter> mLoginPresenterProvider,
      Provider<ClientAnalyticsDispatcher> mClientAnalyticsDispatcherProvider,
      Provider<SettingsModel> mSettingsModelProvider) {
    return new WizardActivity_MembersInjector(
        mTelenorConnectRepositoryProvider,
        mGetUserPresenterProvider,
        mLoginPresenterProvider,
        mClientAnalyticsDispatcherProvider,
        mSettingsModelProvider);
  }

  @Override
  public void injectMembers(WizardActivity instance) {
    // Each get() is evaluated just before its assignment, so the dependencies are resolved in the
    // order written.
    ConnectLoginActivity_MembersInjector.injectMTelenorConnectRepository(
        instance, mTelenorConnectRepositoryProvider.get());
    ConnectLoginActivity_MembersInjector.injectMGetUserPresenter(
        instance, mGetUserPresenterProvider.get());
    ConnectLoginActivity_MembersInjector.injectMLoginPresenter(
        instance, mLoginPresenterProvider.get());
    ConnectLoginActivity_MembersInjector.injectMClientAnalyticsDispatcher(
        instance, mClientAnalyticsDispatcherProvider.get());
    ConnectLoginActivity_MembersInjector.injectMSettingsModel(
        instance, mSettingsModelProvider.get());
    // The analytics dispatcher provider is asked a second time here; whether this gives the same
    // object as the call above depends on how that provider is scoped.
    injectMClientAnalyticsDispatcher(instance, mClientAnalyticsDispatcherProvider.get());
  }

  /**
   * Plain field assignment, also usable on its own to set just this field.
   */
  public static void injectMClientAnalyticsDispatcher(
      WizardActivity instance, ClientAnalyticsDispatcher mClientAnalyticsDispatcher) {
    instance.mClientAnalyticsDispatcher = mClientAnalyticsDispatcher;
  }
}
