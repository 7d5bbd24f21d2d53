/*
 * Sets the dialog's analytics dispatcher field from a Provider when the dependency graph injects a
 * dialog instance. injectMembers takes a value from the provider on every call and writes it
 * through the static helper. That helper assigns the field directly, so the field must stay
 * non-private and in this package.
 */
package app.callerid;

import app.util.ClientAnalyticsDispatcher;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CallerIdCancelDialog_MembersInjector
    implements MembersInjector<CallerIdCancelDialog> {
  private final Provider<ClientAnalyticsDispatcher> mClientAnalyticsDispatcherProvider;

  public CallerIdCancelDialog_MembersInjector(
      Provider<ClientAnalyticsDispatcher> mClientAnalyticsDispatcherProvider) {
    this.mClientAnalyticsDispatcherProvider = mClientAnalyticsDispatcherProvider;
  }

  public static MembersInjector<CallerIdCancelDialog> create(
      Provider<ClientAnalyticsDispatcher> mClientAnalyticsDispatcherProvider) {
    return new CallerIdCancelDialog_MembersInjector(mClientAnalyticsDispatcherProvider);
  }

  @Override
  public void injectMembers(CallerIdCancelDialog instance) {
    injectMClientAnalyticsDispatcher(instance, mClientAnalyticsDispatcherProvider.get());
  }

  public static void injectMClientAnalyticsDispatcher(CallerIdCancelDialog instance,
      ClientAnalyticsDispatcher mClientAnalyticsDispatcher) {
    instance.mClientAnalyticsDispatcher = mClientAnalyticsDispatcher;
  }
}
