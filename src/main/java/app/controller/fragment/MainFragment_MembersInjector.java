/*
 * Fills the four injected fields of a MainFragment from Dagger providers. The constructor or the
 * static create factory stores one Provider per dependency. injectMembers then calls get on each
 * provider in a fixed order: sync presenter, safe-contacts presenter, settings model, advert
 * presenter. Each value goes to a static setter that writes the matching package-private field,
 * and those setters can also be called on their own to set a single field.
 */
package app.controller.fragment;

import app.model.SettingsModel;

import dagger.MembersInjector;

import javax.inject.Provider;

import se.melterel.contactsync.clientapi.presenter.AdvertPresenter;
import se.melterel.contactsync.telenorcommonlibrary.presenter.NbrSafeContactsPresenter;
import se.melterel.contactsync.telenorcommonlibrary.presenter.SyncPresenter;

public final class MainFragment_MembersInjector implements MembersInjector<MainFragment> {
    private final Provider<SyncPresenter> mSyncPresenterProvider;
    private final Provider<NbrSafeContactsPresenter> mNbrSafeContactsPresenterProvider;
    private final Provider<SettingsModel> mSettingsModelProvider;
    private final Provider<AdvertPresenter> mAdvertPresenterProvider;
    /**
     * Only the providers are stored here; nothing is resolved until injectMembers runs, so each
     * provider's binding scope decides whether an injection gets a new or a shared instance.
     */
    public MainFragment_MembersInjector(Provider<SyncPresenter> mSyncPresenterProvider, Provider<NbrSafeContactsPresenter> mNbrSafeContactsPresenterProvider, Provider<SettingsModel> mSettingsModelProvider, Provider<AdvertPresenter> mAdvertPresenterProvider) {  
        this.mSyncPresenterProvider = mSyncPresenterProvider;
        this.mNbrSafeContactsPresenterProvider = mNbrSafeContactsPresenterProvider;
        this.mSettingsModelProvider = mSettingsModelProvider;
        this.mAdvertPresenterProvider = mAdvertPresenterProvider;
    }

    public static MembersInjector<MainFragment> create(Provider<SyncPresenter> mSyncPresenterProvider, Provider<NbrSafeContactsPresenter> mNbrSafeContactsPresenterProvider, Provider<SettingsModel> mSettingsModelProvider, Provider<AdvertPresenter> mAdvertPresenterProvider) {
        return new MainFragment_MembersInjector(mSyncPresenterProvider, mNbrSafeContactsPresenterProvider, mSettingsModelProvider, mAdvertPresenterProvider);
    }

    @Override
    public void injectMembers(MainFragment instance) {
        // Each get happens at injection time, in this order; if any provider throws, the fields
        // after it are left untouched.
        injectMSyncPresenter(instance, mSyncPresenterProvider.get());
        injectMNbrSafeContactsPresenter(instance, mNbrSafeContactsPresenterProvider.get());
        injectMSettingsModel(instance, mSettingsModelProvider.get());
        injectMAdvertPresenter(instance, mAdvertPresenterProvider.get());
    }

    public static void injectMSyncPresenter(MainFragment instance, SyncPresenter mSyncPresenter) {
        instance.mSyncPresenter = mSyncPresenter;
    }

    public static void injectMNbrSafeContactsPresenter(MainFragment instance, NbrSafeContactsPresenter mNbrSafeContactsPresenter) {
        instance.mNbrSafeContactsPresenter = mNbrSafeContactsPresenter;
    }

    public static void injectMSettingsModel(MainFragment instance, SettingsModel mSettingsModel) {
        instance.mSettingsModel = mSettingsModel;
    }

    public static void injectMAdvertPresenter(MainFragment instance, AdvertPresenter mAdvertPresenter) {
        instance.mAdvertPresenter = mAdvertPresenter;
    }
}
