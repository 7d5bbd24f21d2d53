/*
 * Sets ReservationFragment's analytics dispatcher field from a Dagger provider. create or the
 * constructor stores the provider; injectMembers calls get once per injection and passes the value
 * to the static setter, which assigns the package-private field.
 */
package app.controller.fragment;

import app.util.ClientAnalyticsDispatcher;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ReservationFragment_MembersInjector implements MembersInjector<ReservationFragment> {
    private final Provider<ClientAnalyticsDispatcher> mClientAnalyticsDispatcherProvider;
    public ReservationFragment_MembersInjector(Provider<ClientAnalyticsDispatcher> mClientAnalyticsDispatcherProvider) {  
        this.mClientAnalyticsDispatcherProvider = mClientAnalyticsDispatcherProvider;
    }

    public static MembersInjector<ReservationFragment> create(Provider<ClientAnalyticsDispatcher> mClientAnalyticsDispatcherProvider) {
        return new ReservationFragment_MembersInjector(mClientAnalyticsDispatcherProvider);
    }

    @Override
    public void injectMembers(ReservationFragment instance) {
        // The fragment's button handler uses this field, so injection must finish before the
        // button can be clicked.
        injectMClientAnalyticsDispatcher(instance, mClientAnalyticsDispatcherProvider.get());
    }

    public static void injectMClientAnalyticsDispatcher(ReservationFragment instance, ClientAnalyticsDispatcher mClientAnalyticsDispatcher) {
        instance.mClientAnalyticsDispatcher = mClientAnalyticsDispatcher;
    }
}
