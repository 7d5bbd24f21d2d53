/*
 * Fills the @Inject fields of StartupActivity from Dagger providers. create builds an injector
 * that holds five providers. injectMembers calls get on each provider at injection time and
 * assigns the result. The inherited CheckVersionPresenter is set first through
 * UpgradeCheckActivity's injector, then the four fields of this class through the static helpers.
 * The helpers write the fields directly, which works because those fields are package-private and
 * sit in the same package.
 */
package app.controller;

import app.model.SettingsModel;
import app.util.ClientAnalyticsDispatcher;

import dagger.MembersInjector;

import javax.inject.Provider;

import se.melterel.contactsync.clientapi.presenter.CheckVersionPresenter;
import se.melterel.contactsync.permission.PermissionInterface;
import se.melterel.contactsync.telenorcommonlibrary.presenter.StartupPresenter;

public final class StartupActivity_MembersInjector implements MembersInjector<StartupActivity> {
    /**
     * Supplies the presenter field that StartupActivity inherits, since injecting a
     * StartupActivity also fills that base-class field.
     */
    private final Provider<CheckVersionPresenter> mCheckVersionPresenterProvider;

    private final Provider<ClientAnalyticsDispatcher> mClientAnalyticsDispatcherProvider;

    private final Provider<StartupPresenter> mStartupPresenterProvider;

    private final Provider<SettingsModel> mSettingsModelProvider;

    private final Provider<PermissionInterface> mPermissionModelProvider;

    public StartupActivity_MembersInjector(Provider<CheckVersionPresenter> mCheckVersionPresenterProvider,
            Provider<ClientAnalyticsDispatcher> mClientAnalyticsDispatcherProvider,
            Provider<StartupPresenter> mStartupPresenterProvider,
            Provider<SettingsModel> mSettingsModelProvider,
            Provider<PermissionInterface> mPermissionModelProvider) {  
        this.mCheckVersionPresenterProvider = mCheckVersionPresenterProvider;
        this.mClientAnalyticsDispatcherProvider = mClientAnalyticsDispatcherProvider;
        this.mStartupPresenterProvider = mStartupPresenterProvider;
        this.mSettingsModelProvider = mSettingsModelProvider;
        this.mPermissionModelProvider = mPermissionModelProvider;
    }

    /**
     * Static factory that does the same as the constructor, taking the providers in the same
     * order.
     */
    public static MembersInjector<StartupActivity> create(
        Provider<CheckVersionPresenter> mCheckVersionPresenterProvider,
        Provider<ClientAnalyticsDispatcher> mClientAnalyticsDispatcherProvider,
        Provider<StartupPresenter> mStartupPresenterProvider,
        Provider<SettingsModel> mSettingsModelProvider,
        Provider<PermissionInterface> mPermissionModelProvider) {  
        return new StartupActivity_MembersInjector(
            mCheckVersionPresenterProvider,
            mClientAnalyticsDispatcherProvider,
            mStartupPresenterProvider,
            mSettingsModelProvider,
            mPermissionModelProvider);
    }

    @Override
    public void injectMembers(StartupActivity instance) {  
        // The inherited field is set first, through the base class's own helper, before the
        // subclass fields.
        UpgradeCheckActivity_MembersInjector.injectMCheckVersionPresenter(instance, mCheckVersionPresenterProvider.get());
        // Each get runs when injectMembers is called, so whether instances are shared or new
        // depends on how the provider is scoped.
        injectMClientAnalyticsDispatcher(instance, mClientAnalyticsDispatcherProvider.get());
        injectMStartupPresenter(instance, mStartupPresenterProvider.get());
        injectMSettingsModel(instance, mSettingsModelProvider.get());
        injectMPermissionModel(instance, mPermissionModelProvider.get());
    }

    /**
     * Public and static so a single field can be set without building an injector.
     */
    public static void injectMClientAnalyticsDispatcher(StartupActivity instance, ClientAnalyticsDispatcher mClientAnalyticsDispatcher) {
        instance.mClientAnalyticsDispatcher = mClientAnalyticsDispatcher;
    }

    public static void injectMStartupPresenter(StartupActivity instance, StartupPresenter mStartupPresenter) {
        instance.mStartupPresenter = mStartupPresenter;
    }

    public static void injectMSettingsModel(StartupActivity instance, SettingsModel mSettingsModel) {
        instance.mSettingsModel = mSettingsModel;
    }

    public static void injectMPermissionModel(StartupActivity instance, PermissionInterface mPermissionModel) {
        instance.mPermissionModel = mPermissionModel;
    }
}
