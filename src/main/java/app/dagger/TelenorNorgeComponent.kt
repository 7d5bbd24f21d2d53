/*
 * Exposes member-injection methods and provision getters on the app's Hilt singleton graph. Each
 * inject overload fills the @Inject members of the instance passed in. Each getter returns the
 * binding that the graph holds for its return type. Because the interface is an @EntryPoint
 * installed in SingletonComponent, every type named here must be bound in that component, or
 * Dagger fails at compile time. The members marked override redeclare functions from
 * MainAppComponent or TNAppEntryPoint, so one instance serves callers of all three interfaces.
 */
package app.dagger

import app.TelenorNorgeApplication
import app.background.NotificationsReceiver
import app.background.SyncReminderReceiver
import app.callerid.CallerIdCancelDialog
import app.callerid.CallerIdOverlayService
import app.controller.CallerIDFeatureWizardActivity
import app.controller.fragment.CallerIdFragment
import app.analytics.EventDispatcherMagnet
import app.analytics.MixpanelAnalytics
import app.callerid.CallBroadcastReceiver
import app.callerid.LookupDao
import app.callerid.LookupOverlayService
import app.callerid.SmsBroadcastReceiver
import app.controller.ConnectInformationActivity
import app.controller.ContactDetailsActivity
import app.controller.ContactListActivity
import app.controller.ViewTermsActivity
import app.controller.fragment.ContactDetailsFragment
import app.controller.fragment.ContactListFragment
import app.controller.fragment.MinSkyDialogFragment
import app.controller.fragment.RateMeDialogFragment
import app.controller.fragment.ReservationFragment
import app.controller.fragment.SettingsFragment
import app.controller.fragment.TipAFriendFragment
import app.domain.LookupDomainConverter
import app.model.SettingsModel
import app.notification.NotificationDismissedReceiver
import app.repository.AppSettingsRepository
import app.repository.ContactRepository
import app.repository.CountryRepository
import app.repository.CountrySettingsRepository
import app.repository.CountryStorageRepository
import app.repository.LookupHistoryRepository
import app.repository.LookupQueryRepository
import app.repository.LookupReportRepository
import app.repository.MergeRepository
import app.repository.MergeRepositoryLocal
import app.repository.NewsRepository
import app.repository.NewsStatusRepository
import app.repository.NewsStorageRepository
import app.repository.SafeContactsRepository
import app.repository.UserRepository
import app.ui.MainActivity

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

import se.melterel.contactsync.clientapi.presenter.SyncPresenter
import se.melterel.contactsync.clientapi.repository.ConnectSettingsStore
import se.melterel.contactsync.clientapi.usecase.CheckVersionInteractor
import se.melterel.contactsync.clientapi.usecase.FetchRemoteConfigInteractor
import se.melterel.contactsync.clientapi.usecase.LoginInteractor
import se.melterel.contactsync.customization.ClientMaintenanceService
import se.melterel.contactsync.dagger.JobModule
import se.melterel.contactsync.dagger.SyncLibraryModule
import se.melterel.contactsync.notification.AppNotificationManager
import se.melterel.contactsync.permission.PermissionInterface
import se.melterel.contactsync.remoteconfig.RemoteConfigRepository
import se.melterel.contactsync.sync.CheckSyncBlockedInteractor
import se.melterel.contactsync.telenorcommonlibrary.connect.ConnectApiManager
import se.melterel.contactsync.telenorcommonlibrary.connect.TokenManager
import se.melterel.contactsync.telenorcommonlibrary.remotemessage.RemoteMessagingInterface
import se.melterel.contactsync.telenorcommonlibrary.usecase.BuyPlaystoreSubscriptionInteractor
import se.melterel.contactsync.telenorcommonlibrary.usecase.BuyTelenorSubscriptionInteractor
import se.melterel.contactsync.telenorcommonlibrary.usecase.CallerIDSettingsInteractor
import se.melterel.contactsync.telenorcommonlibrary.usecase.CheckPremiumSubscriptionInteractor
import se.melterel.contactsync.telenorcommonlibrary.util.PhoneNumberParser

/**
 * The older classes' injection methods and getters, on the app's Hilt graph (the modules that the
 * Dagger 2 component of the older version listed are installed there).
 */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface TelenorNorgeComponent : MainAppComponent, TNAppEntryPoint {

    fun inject(telenorNorgeApplication: TelenorNorgeApplication)

    fun inject(callBroadcastReceiver: CallBroadcastReceiver)

    fun inject(lookupOverlayService: LookupOverlayService)

    fun inject(smsBroadcastReceiver: SmsBroadcastReceiver)

    fun inject(notificationDismissedReceiver: NotificationDismissedReceiver)

    /**
     * This takes app.ui.MainActivity, while the overload further down takes
     * app.controller.MainActivity. The caller's static type decides which one runs.
     */
    fun inject(mainActivity: MainActivity)

    fun inject(clientMaintenanceService: ClientMaintenanceService)

    fun inject(callerIdFragment: CallerIdFragment)

    fun inject(callerIDFeatureWizardActivity: CallerIDFeatureWizardActivity)

    fun inject(callerIdCancelDialog: CallerIdCancelDialog)

    fun inject(callerIdOverlayService: CallerIdOverlayService)

    fun inject(notificationsReceiver: NotificationsReceiver)

    fun inject(syncReminderReceiver: SyncReminderReceiver)

    /**
     * Provision getters: each call asks the singleton graph for the binding of its return type.
     * Whether repeated calls yield one shared instance depends on how that binding is scoped, not
     * on this interface.
     */
    fun lookupDomainConverter(): LookupDomainConverter

    fun lookupQueryRepository(): LookupQueryRepository

    /**
     * override marks a function that a parent interface also declares. The return type must stay
     * the same or become a subtype, or the parent's declaration no longer compiles.
     */
    override fun lookupReportRepository(): LookupReportRepository

    fun remoteMessagingInterface(): RemoteMessagingInterface

    fun mixpanelAnalytics(): MixpanelAnalytics

    override fun eventDispatcherMagnet(): EventDispatcherMagnet

    fun permissionInterface(): PermissionInterface

    fun lookupDao(): LookupDao

    fun syncPresenter(): SyncPresenter

    override fun phoneNumberParser(): PhoneNumberParser

    fun loginInteractor(): LoginInteractor

    fun checkSyncBlockedInteractor(): CheckSyncBlockedInteractor

    fun callerIDSettingsInteractor(): CallerIDSettingsInteractor

    fun buyPlaystoreSubscriptionInteractor(): BuyPlaystoreSubscriptionInteractor

    fun buyTelenorSubscriptionInteractor(): BuyTelenorSubscriptionInteractor

    fun connectApiManager(): ConnectApiManager

    fun checkPremiumSubscriptionInteractor(): CheckPremiumSubscriptionInteractor

    fun checkVersionInteractor(): CheckVersionInteractor

    fun notificationPresenter(): AppNotificationManager

    fun remoteConfigRepository(): RemoteConfigRepository

    fun countryRepository(): CountryRepository

    fun userRepository(): UserRepository

    fun lookupHistoryRepository(): LookupHistoryRepository

    fun newsRepository(): NewsRepository

    fun newsStorageRepository(): NewsStorageRepository

    fun newsStatusRepository(): NewsStatusRepository

    fun mergeRepository(): MergeRepository

    fun mergeRepositoryLocal(): MergeRepositoryLocal

    fun countryStorageRepository(): CountryStorageRepository

    fun countrySettingsRepository(): CountrySettingsRepository

    fun contactRepository(): ContactRepository

    fun safeContactsRepository(): SafeContactsRepository

    fun tokenManager(): TokenManager

    fun appSettingsRepository(): AppSettingsRepository

    fun settingsModel(): SettingsModel

    fun fetchRemoteConfigInteractor(): FetchRemoteConfigInteractor

    fun connectSettingsStore(): ConnectSettingsStore

    // The older (ButterKnife) screens and their views.

    fun inject(activity: ConnectInformationActivity)

    /**
     * Fields filled by these methods stay unset until the target calls its inject overload, so
     * that call has to come before any injected field is read.
     */
    fun inject(activity: ViewTermsActivity)

    fun inject(fragment: ContactListFragment)

    fun inject(fragment: ReservationFragment)

    fun inject(fragment: RateMeDialogFragment)

    fun inject(fragment: TipAFriendFragment)

    fun inject(activity: ContactListActivity)

    fun inject(activity: ContactDetailsActivity)

    fun inject(fragment: ContactDetailsFragment)

    fun inject(fragment: MinSkyDialogFragment)

    fun inject(fragment: SettingsFragment)

    /**
     * The fully qualified name is needed because app.ui.MainActivity is imported under the same
     * simple name. The two overloads differ only in this parameter type.
     */
    fun inject(activity: app.controller.MainActivity)

    fun inject(activity: app.controller.ConnectLoginActivity)

    fun inject(activity: app.controller.WizardActivity)

    fun inject(activity: app.controller.StartupActivity)

    fun inject(service: app.firebase.TelenorNorgeFirebaseMessagingService)

    fun inject(service: app.firebase.TelenorNorgeJobService)

    fun inject(fragment: app.controller.fragment.MainFragment)
}
