/*
 * Sets ConnectInformationActivity's @Inject analytics field from a Dagger Provider. injectMembers
 * fetches the value at call time, and the static method assigns it straight into the
 * package-visible field, which needs this class to share the activity's package.
 */
package app.controller;

import app.util.ClientAnalyticsDispatcher;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ConnectInformationActivity_MembersInjector
    implements MembersInjector<ConnectInformationActivity> {
  /**
   * Holding the Provider defers getting the dispatcher until injectMembers runs.
   */
  private final Provider<ClientAnalyticsDispatcher> mClientAnalyticsDispatcherProvider;

  public ConnectInformationActivity_MembersInjector(
      Provider<ClientAnalyticsDispatcher> mClientAnalyticsDispatcherProvider) {
    this.mClientAnalyticsDispatcherProvider = mClientAnalyticsDispatcherProvider;
  }

  public static MembersInjector<ConnectInformationActivity> create(
      Provider<ClientAnalyticsDispatcher> mClientAnalyticsDispatcherProvider) {
    // Static factory that builds the same injector as the constructor.
    return new ConnectInformationActivity_MembersInjector(mClientAnalyticsDispatcherProvider);
  }

  @Override
  public void injectMembers(ConnectInformationActivity instance) {
    injectMClientAnalyticsDispatcher(
        instance, mClientAnalyticsDispatcherProvider.get());
  }

  public static void injectMClientAnalyticsDispatcher(
      ConnectInformationActivity instance,
      ClientAnalyticsDispatcher mClientAnalyticsDispatcher) {
    instance.mClientAnalyticsDispatcher = mClientAnalyticsDispatcher;
  }
}
