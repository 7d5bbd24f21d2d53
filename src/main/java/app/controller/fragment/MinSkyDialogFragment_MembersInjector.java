/*
 * Writes the three injected fields of a MinSkyDialogFragment from Dagger providers. create or the
 * constructor stores one Provider per dependency. injectMembers resolves them in this order:
 * analytics dispatcher, settings interface, metrics client. It hands each value to a static setter
 * that assigns the package-private field. The fragment reads all three in onCreateDialog and its
 * button listeners, so injection has to finish before the dialog is built.
 */
package app.controller.fragment;

import app.util.ClientAnalyticsDispatcher;

import dagger.MembersInjector;

import javax.inject.Provider;

import se.melterel.contactsync.clientapi.rest.KissMetricsClient;
import se.melterel.contactsync.clientapi.settings.SettingsInterface;

public final class MinSkyDialogFragment_MembersInjector implements MembersInjector<MinSkyDialogFragment> {
    private final Provider<ClientAnalyticsDispatcher> mClientAnalyticsDispatcherProvider;
    private final Provider<SettingsInterface> mSettingsInterfaceProvider;
    private final Provider<KissMetricsClient> mKissMetricsClientProvider;
    public MinSkyDialogFragment_MembersInjector(Provider<ClientAnalyticsDispatcher> mClientAnalyticsDispatcherProvider, Provider<SettingsInterface> mSettingsInterfaceProvider, Provider<KissMetricsClient> mKissMetricsClientProvider) {  
        this.mClientAnalyticsDispatcherProvider = mClientAnalyticsDispatcherProvider;
        this.mSettingsInterfaceProvider = mSettingsInterfaceProvider;
        this.mKissMetricsClientProvider = mKissMetricsClientProvider;
    }

    public static MembersInjector<MinSkyDialogFragment> create(Provider<ClientAnalyticsDispatcher> mClientAnalyticsDispatcherProvider, Provider<SettingsInterface> mSettingsInterfaceProvider, Provider<KissMetricsClient> mKissMetricsClientProvider) {
        return new MinSkyDialogFragment_MembersInjector(mClientAnalyticsDispatcherProvider, mSettingsInterfaceProvider, mKissMetricsClientProvider);
    }

    /**
     * Provider.get is called once per field on each injection, so whether instances are shared
     * across fragments depends on the provider's binding scope.
     */
    @Override
    public void injectMembers(MinSkyDialogFragment instance) {
        injectMClientAnalyticsDispatcher(instance, mClientAnalyticsDispatcherProvider.get());
        injectMSettingsInterface(instance, mSettingsInterfaceProvider.get());
        injectMKissMetricsClient(instance, mKissMetricsClientProvider.get());
    }

    /**
     * The static setters let one field be assigned without touching the other providers.
     */
    public static void injectMClientAnalyticsDispatcher(MinSkyDialogFragment instance, ClientAnalyticsDispatcher mClientAnalyticsDispatcher) {
        instance.mClientAnalyticsDispatcher = mClientAnalyticsDispatcher;
    }

    public static void injectMSettingsInterface(MinSkyDialogFragment instance, SettingsInterface mSettingsInterface) {
        instance.mSettingsInterface = mSettingsInterface;
    }

    public static void injectMKissMetricsClient(MinSkyDialogFragment instance, KissMetricsClient mKissMetricsClient) {
        instance.mKissMetricsClient = mKissMetricsClient;
    }
}
