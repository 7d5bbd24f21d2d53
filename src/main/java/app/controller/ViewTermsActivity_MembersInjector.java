/*
 * Fills the two @Inject fields of ViewTermsActivity, the analytics dispatcher and the settings
 * model. When injectMembers runs it calls get on the matching provider and assigns each value
 * through a static helper that writes the package-private field.
 */
package app.controller;

import app.model.SettingsModel;
import app.util.ClientAnalyticsDispatcher;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ViewTermsActivity_MembersInjector implements MembersInjector<ViewTermsActivity> {
    private final Provider<ClientAnalyticsDispatcher> mClientAnalyticsDispatcherProvider;

    private final Provider<SettingsModel> mSettingsModelProvider;

    public ViewTermsActivity_MembersInjector(Provider<ClientAnalyticsDispatcher> mClientAnalyticsDispatcherProvider,
            Provider<SettingsModel> mSettingsModelProvider) {  
        this.mClientAnalyticsDispatcherProvider = mClientAnalyticsDispatcherProvider;
        this.mSettingsModelProvider = mSettingsModelProvider;
    }

    public static MembersInjector<ViewTermsActivity> create(
        Provider<ClientAnalyticsDispatcher> mClientAnalyticsDispatcherProvider,
        Provider<SettingsModel> mSettingsModelProvider) {  
        return new ViewTermsActivity_MembersInjector(
            mClientAnalyticsDispatcherProvider,
            mSettingsModelProvider);
    }

    @Override
    public void injectMembers(ViewTermsActivity instance) {  
        // Each provider is asked for a value every time an activity instance is injected.
        injectMClientAnalyticsDispatcher(instance, mClientAnalyticsDispatcherProvider.get());
        injectMSettingsModel(instance, mSettingsModelProvider.get());
    }

    /**
     * The static helpers let a single field be set without building an injector.
     */
    public static void injectMClientAnalyticsDispatcher(ViewTermsActivity instance, ClientAnalyticsDispatcher mClientAnalyticsDispatcher) {
        instance.mClientAnalyticsDispatcher = mClientAnalyticsDispatcher;
    }

    public static void injectMSettingsModel(ViewTermsActivity instance, SettingsModel mSettingsModel) {
        instance.mSettingsModel = mSettingsModel;
    }
}
