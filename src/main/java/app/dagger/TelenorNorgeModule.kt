/*
 * Builds the app's object graph for Hilt's application-wide component: each @Provides method tells
 * Dagger how to make one type from others, and Dagger calls these methods on demand in dependency
 * order, so no method here calls another directly. Most bindings are @Singleton and built once per
 * process; the unscoped ones, mostly presenters, interactors and the advert pieces, give a fresh
 * object on every injection. Requests flow from the Connect SDK facade through ConnectApiManager
 * and TokenManager into the authenticating interceptor of the "syncClient" OkHttp chain, while the
 * Retrofit REST service feeds most repositories together with SyncSettingsDataStore and the
 * Context. Shared local state sits in the "clientsettings" preferences behind one SettingsStorage
 * and in SettingsModel, which also serves as ConnectSettingsStore.
 */
package app.dagger

import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import android.app.AlarmManager
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences

import app.analytics.EventDispatcherMagnet
import app.analytics.EventDispatcherMixpanel
import app.analytics.EventTrackerTN
import app.analytics.MixpanelAnalytics
import app.callerid.LookupDao
import app.domain.AppNotificationPayloadManagerSeHvem
import app.domain.BackupDomainConverter
import app.domain.CountryDomainConverter
import app.domain.LogoutInteractorConnect
import app.domain.LogoutObserverSeHvem
import app.domain.LookupDomainConverter
import app.domain.MergeRepositoryLocalImpl
import app.domain.NewsDomainConverter
import app.domain.PermissionConfigSeHvem
import app.firebase.CallerIDMessageHandler
import app.firebase.DeepLinkMessageHandler
import app.interactor.CheckAppHibernationInteractorSeHvem
import app.interactor.CheckIgnoreBatteryOptimizationInteractorSeHvem
import app.job.jobs.SubscriptionCheckWorkerScheduler
import app.model.SettingsModel
import app.net.RestServiceTelenorNorge
import app.notification.SeHvemPendingIntentFactory
import app.repository.AppSettingsRepository
import app.repository.CallerIdSubscriptionRepository
import app.repository.ContactRepository
import app.repository.ContactRepositoryServer
import app.repository.CountryRepository
import app.repository.CountrySettingsRepository
import app.repository.CountryStorageRepository
import app.repository.CurrentCallRepository
import app.repository.EventTrackerRepository
import app.repository.LookupCallStatusRepository
import app.repository.LookupHistoryRepository
import app.repository.LookupQueryRepository
import app.repository.LookupReportRepository
import app.repository.MergeRepository
import app.repository.MergeRepositoryImpl
import app.repository.MergeRepositoryLocal
import app.repository.NewsRepository
import app.repository.NewsStatusRepository
import app.repository.NewsStatusRepositoryImpl
import app.repository.NewsStorageRepository
import app.repository.SafeContactsRepository
import app.repository.SubscriptionRepository
import app.repository.UserRepository
import app.repository.UserSettingsRepository
import app.ui.MainActivity
import app.util.ClientAnalyticsDispatcher
import app.util.KissmetricsDispatcher
import app.domain.UrlConverterTelenorNorge
import app.usecase.GetEmailUseCase
import app.usecase.StoreEmailUseCase

import com.fasterxml.jackson.databind.ObjectMapper
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.i18n.phonenumbers.PhoneNumberUtil

import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext

import java.util.Locale
import java.util.concurrent.TimeUnit

import javax.inject.Named
import javax.inject.Singleton

import no.telenor.sync.R

import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.jackson.JacksonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

import se.melterel.contactsync.accountsettings.AccountManagerService
import se.melterel.contactsync.accountsettings.SyncSettingsDataStore
import se.melterel.contactsync.analytics.Event
import se.melterel.contactsync.analytics.EventDispatcherFirebase
import se.melterel.contactsync.analytics.EventTracker
import se.melterel.contactsync.clientapi.banner.InfobannerInteractor
import se.melterel.contactsync.clientapi.converter.UrlConverter
import se.melterel.contactsync.clientapi.rest.KissMetricsClient
import se.melterel.contactsync.clientapi.rest.KissMetricsService
import se.melterel.contactsync.clientapi.banner.InfobannerInteractorImpl
import se.melterel.contactsync.clientapi.battery.CheckIgnoreBatteryOptimizationInteractor
import se.melterel.contactsync.clientapi.battery.CheckIgnoreBatteryOptimizationInteractorImpl
import se.melterel.contactsync.clientapi.domain.FileSettingsStorage
import se.melterel.contactsync.clientapi.domain.LogoutObserver
import se.melterel.contactsync.clientapi.domain.RegisterDeviceInteractorConnect
import se.melterel.contactsync.clientapi.helpers.PendingIntentImmutable
import se.melterel.contactsync.clientapi.presenter.LogoutPresenter
import se.melterel.contactsync.clientapi.presenter.SyncPresenter
import se.melterel.contactsync.clientapi.presenter.SyncPresenterImpl
import se.melterel.contactsync.clientapi.repository.ConnectSettingsStore
import se.melterel.contactsync.clientapi.repository.SettingsStorage
import se.melterel.contactsync.clientapi.usecase.CheckAppHibernationInteractor
import se.melterel.contactsync.clientapi.usecase.CheckAppHibernationInteractorImpl
import se.melterel.contactsync.clientapi.usecase.LogoutInteractor
import se.melterel.contactsync.clientapi.view.LogoutView
import se.melterel.contactsync.customization.ClientMaintenance
import se.melterel.contactsync.customization.ConstantsProvider
import se.melterel.contactsync.customization.TelenorNorgePostSynchronizationService
import se.melterel.contactsync.customization.TelenorNorgePreSynchronizationService
import se.melterel.contactsync.domain.AppNotificationPayloadManagerImpl
import se.melterel.contactsync.domain.KotlinExecutor
import se.melterel.contactsync.firebase.FirebaseResponseInteractor
import se.melterel.contactsync.firebase.MessageHandler
import se.melterel.contactsync.firebase.MessageHandlerDefault
import se.melterel.contactsync.firebase.RegisterDeviceClient
import se.melterel.contactsync.firebase.RegisterDeviceInteractor
import se.melterel.contactsync.net.SocketFactoryUtils
import se.melterel.contactsync.net.restclient.AuthenticatingInterceptor
import se.melterel.contactsync.net.restclient.ClearableCookieJar
import se.melterel.contactsync.net.restclient.LogoutInterceptor
import se.melterel.contactsync.notification.AppNotificationManager
import se.melterel.contactsync.notification.AppNotificationPayloadManager
import se.melterel.contactsync.notification.AppNotificationScheduler
import se.melterel.contactsync.notification.PendingIntentFactory
import se.melterel.contactsync.permission.PermissionConfig
import se.melterel.contactsync.permission.PermissionInterface
import se.melterel.contactsync.remoteconfig.RemoteConfigRepository
import se.melterel.contactsync.repository.DeviceRepository
import se.melterel.contactsync.repository.MobicalRepository
import se.melterel.contactsync.sync.CheckSyncBlockedInteractor
import se.melterel.contactsync.sync.maintenance.BasicSyncLibraryMaintenance
import se.melterel.contactsync.sync.maintenance.PackageReplacedMaintanenceService
import se.melterel.contactsync.sync.maintenance.SyncLibraryMaintenance
import se.melterel.contactsync.sync.service.PostSynchronizationService
import se.melterel.contactsync.sync.service.PostSynchronizationServiceImpl
import se.melterel.contactsync.sync.service.PreSynchronizationService
import se.melterel.contactsync.sync.service.SyncStatusService
import se.melterel.contactsync.sync.work.ContactChangeWorkerScheduler
import se.melterel.contactsync.telenorcommonlibrary.connect.ConnectApiManager
import se.melterel.contactsync.telenorcommonlibrary.connect.TokenManager
import se.melterel.contactsync.telenorcommonlibrary.domain.ContactDetailsDomainConverter
import se.melterel.contactsync.telenorcommonlibrary.domain.FirebaseResponseInteractorConnect
import se.melterel.contactsync.telenorcommonlibrary.domain.PhoneNumberParserImpl
import se.melterel.contactsync.telenorcommonlibrary.domain.SyncDomainConverter
import se.melterel.contactsync.telenorcommonlibrary.domain.connect.AccessTokenAuthenticatingInterceptor
import se.melterel.contactsync.telenorcommonlibrary.domain.connect.ConnectApiManagerImpl
import se.melterel.contactsync.telenorcommonlibrary.domain.connect.ConnectConfigurationImpl
import se.melterel.contactsync.telenorcommonlibrary.domain.connect.ConnectDomainConverter
import se.melterel.contactsync.telenorcommonlibrary.domain.connect.ConnectSdkFacadeIdPlus
import se.melterel.contactsync.telenorcommonlibrary.entity.ConnectConfiguration
import se.melterel.contactsync.telenorcommonlibrary.presenter.SyncPresenterTelenor
import se.melterel.contactsync.telenorcommonlibrary.usecase.CallerIDSettingsInteractor
import se.melterel.contactsync.telenorcommonlibrary.util.PhoneNumberParser
import se.melterel.contactsync.usecase.UpdateAutoSyncInteractor
import se.melterel.contactsync.utils.DomainValidator
import se.melterel.contactsync.telenorcommonlibrary.domain.EmailInteractorIntent
import se.melterel.contactsync.telenorcommonlibrary.presenter.ContactDetailsPresenter
import se.melterel.contactsync.telenorcommonlibrary.presenter.ContactListPresenter
import se.melterel.contactsync.telenorcommonlibrary.repository.ContactListRepository
import se.melterel.contactsync.telenorcommonlibrary.usecase.EmailInteractor
import se.melterel.contactsync.telenorcommonlibrary.usecase.GetContactListInteractor
import se.melterel.contactsync.telenorcommonlibrary.usecase.GetContactPhotoInteractor

@Module
@InstallIn(SingletonComponent::class)
class TelenorNorgeModule {

    /**
     * The one facade instance reaches ConnectApiManagerImpl and, through it, TokenManager and the
     * logout interactor. Because it needs EventTracker, building it also builds the tracker and
     * both of its dispatchers.
     */
    @Singleton
    @Provides
    fun providesConnectSdkFacadeIdPlus(@ApplicationContext context: Context, eventTracker: EventTracker): ConnectSdkFacadeIdPlus =
        ConnectSdkFacadeIdPlus(context, eventTracker)

    /**
     * Consumers depend only on the ConnectApiManager interface. Swapping the implementation
     * therefore only means changing what is returned here, as long as the new class still wraps
     * the same singleton facade.
     */
    @Singleton
    @Provides
    fun providesConnectApiManager(connectSdkFacadeIdPlus: ConnectSdkFacadeIdPlus): ConnectApiManager =
        ConnectApiManagerImpl(connectSdkFacadeIdPlus)

    @Singleton
    @Provides
    @Named("clientsettings")
    fun providesSharedPreferences(@ApplicationContext context: Context): SharedPreferences {
        // MODE_PRIVATE limits the file to this app's user id. getSharedPreferences creates the
        // file on first use, so this never returns null for a fresh install.
        return context.getSharedPreferences("clientsettings", Context.MODE_PRIVATE)
    }

    /**
     * This is the only SettingsStorage in the graph. AppSettingsRepository,
     * SafeContactsRepository, MergeRepositoryLocalImpl, NewsStatusRepositoryImpl,
     * NewsStorageRepository, CountryStorageRepository, CountrySettingsRepository and
     * AdvertRepositoryImpl all write through it into the same preferences file, so their keys must
     * not overlap.
     */
    @Singleton
    @Provides
    fun providesSettingsStorage(@Named("clientsettings") sharedPreferences: SharedPreferences): SettingsStorage {
        return FileSettingsStorage(sharedPreferences)
    }

    /**
     * The same SettingsModel object is also handed out as ConnectSettingsStore and passed to the
     * battery, hibernation and startup interactors. A value written by any one of them is
     * therefore seen by all of them.
     */
    @Singleton
    @Provides
    fun providesSettingsModel(application: Application, mixpanelAnalytics: MixpanelAnalytics): SettingsModel {
        return SettingsModel(application, mixpanelAnalytics)
    }

    /**
     * Builds the named client; the REST service below asks for the unqualified OkHttpClient, which
     * is a different key from this one. The four inputs come from their own bindings, so the
     * cookie jar and interceptors are the shared instances, not copies.
     */
    @Singleton
    @Named("syncClient")
    @Provides
    fun providesSyncOkHttpClient(
            httpLoggingInterceptor: HttpLoggingInterceptor,
            logoutInterceptor: LogoutInterceptor,
            cookieJar: ClearableCookieJar,
            authenticatingInterceptor: AuthenticatingInterceptor
    ): OkHttpClient {
        val builder = OkHttpClient.Builder()

        // Cookies set by any response on this client are replayed on later calls through the same
        // ClearableCookieJar instance.
        builder.cookieJar(cookieJar)
        // OkHttp runs application interceptors in the order they are added. The logout interceptor
        // sees each request first and its response last. The logging interceptor, added last, sees
        // the request only after the two earlier ones have changed it, and it sees the raw
        // response before they do.
        builder.addInterceptor(logoutInterceptor)
        builder.addInterceptor(authenticatingInterceptor)
        builder.addInterceptor(httpLoggingInterceptor)

        // All three timeouts are 60 000 ms, that is 60 s per phase, against OkHttp's 10 s default.
        // A stalled call can therefore block its thread for up to a minute in each phase.
        builder.connectTimeout(60000L, TimeUnit.MILLISECONDS)
        builder.readTimeout(60000L, TimeUnit.MILLISECONDS)
        builder.writeTimeout(60000L, TimeUnit.MILLISECONDS)

        // With retries on, OkHttp may quietly repeat a request after certain connection failures.
        // The server can thus receive the same call twice.
        builder.retryOnConnectionFailure(true)

        // Any return value of enableTls12 is ignored, so it must act on the builder itself. It has
        // to run before build(), because the built client no longer follows changes to the
        // builder.
        SocketFactoryUtils.enableTls12(builder)

        return builder.build()
    }

    /**
     * As a singleton, the authenticating interceptor and every other consumer share one
     * TokenManager, which sits over the one ConnectApiManager.
     */
    @Provides
    @Singleton
    fun providesTokenManager(connectApiManager: ConnectApiManager): TokenManager {
        return TokenManager(connectApiManager)
    }

    /**
     * The interceptor reads from ConnectSettingsStore, which is the SettingsModel singleton.
     * Building it pulls in the chain TokenManager, then ConnectApiManager, then the SDK facade,
     * then EventTracker.
     */
    @Provides
    @Singleton
    fun providesAuthenticatingInterceptor(connectSettingsStore: ConnectSettingsStore, tokenManager: TokenManager,
                                          eventTracker: EventTracker): AuthenticatingInterceptor {
        return AccessTokenAuthenticatingInterceptor(connectSettingsStore, tokenManager, eventTracker)
    }

    /**
     * Retrofit asks converter factories in the order they were added. Scalars goes first so String
     * and primitive bodies stay raw, and Jackson handles everything else. Reversed, Jackson would
     * accept every type, String included. baseUrl throws IllegalArgumentException when the URL has
     * a path whose last segment lacks a trailing slash. A path ending in /api fails, while /api/
     * works.
     */
    @Provides
    @Singleton
    fun providesRestServiceTelenorNorge(
            okHttpClient: OkHttpClient,
            scalarsConverterFactory: ScalarsConverterFactory,
            jacksonConverterFactory: JacksonConverterFactory,
            constantsProvides: ConstantsProvider
    ): RestServiceTelenorNorge {
        return Retrofit.Builder()
                .baseUrl(constantsProvides.getRestURL())
                .client(okHttpClient)
                .addConverterFactory(scalarsConverterFactory)
                .addConverterFactory(jacksonConverterFactory)
                .build()
                .create(RestServiceTelenorNorge::class.java)
    }

    /**
     * No new object is made here: the SettingsModel singleton is simply exposed under the
     * ConnectSettingsStore key. Anything stored through one name is therefore visible through the
     * other.
     */
    @Provides
    @Singleton
    fun providesAccessTokenRepository(settingsModel: SettingsModel): ConnectSettingsStore = settingsModel

    /**
     * Built over the shared SettingsStorage, so its values sit in the "clientsettings" file.
     */
    @Singleton
    @Provides
    fun providesAppSettingsRepository(settingsStorage: SettingsStorage): AppSettingsRepository = AppSettingsRepository(settingsStorage)

    /**
     * This repository carries the backup converter, and its constructor takes
     * SyncSettingsDataStore before the Context. The plain ContactRepository provided next is a
     * separate singleton of a different type, so the two share no in-memory state. They do share
     * the REST service and the ContactDetailsDomainConverter.
     */
    @Singleton
    @Provides
    fun providesContactRepository(
            @ApplicationContext context: Context,
            restServiceTelenor: RestServiceTelenorNorge,
            syncSettingsDataStore: SyncSettingsDataStore,
            contactDetailsDomainConverter: ContactDetailsDomainConverter,
            backupDomainConverter: BackupDomainConverter
    ): ContactRepositoryServer =
            ContactRepositoryServer(syncSettingsDataStore, context, restServiceTelenor, contactDetailsDomainConverter, backupDomainConverter)

    /**
     * The contact-details repository without backups, as the older version's component hands it
     * out (TelenorNorgeComponent.contactRepository()).
     */
    @Singleton
    @Provides
    fun providesAppContactRepository(
            @ApplicationContext context: Context,
            restServiceTelenor: RestServiceTelenorNorge,
            syncSettingsDataStore: SyncSettingsDataStore,
            contactDetailsDomainConverter: ContactDetailsDomainConverter
    ): ContactRepository =
            ContactRepository(syncSettingsDataStore, context, restServiceTelenor, contactDetailsDomainConverter)

    @Singleton
    @Provides
    fun providesClientAnalyticsDispatcher(context: Application): ClientAnalyticsDispatcher =
            ClientAnalyticsDispatcher(context)

    /**
     * Unscoped, so each injection gets its own EmailInteractorIntent.
     */
    @Provides
    fun providesEmailInteractor(): EmailInteractor = EmailInteractorIntent()

    /**
     * The event endpoint of the analytics service that the older "Min sky" prompt reports to
     * (the host of KissmetricsDispatcher.BASE_URL). It has a plain client of its own: the app's
     * REST client would add the user's access token and device headers, which are for the
     * operator's backend only.
     */
    @Singleton
    @Provides
    fun providesKissMetricsService(
            scalarsConverterFactory: ScalarsConverterFactory,
            jacksonConverterFactory: JacksonConverterFactory
    ): KissMetricsService =
            Retrofit.Builder()
                    .baseUrl(KissmetricsDispatcher.BASE_URL.toHttpUrl().resolve("/")!!)
                    .client(OkHttpClient())
                    .addConverterFactory(scalarsConverterFactory)
                    .addConverterFactory(jacksonConverterFactory)
                    .build()
                    .create(KissMetricsService::class.java)

    /**
     * Wraps the dedicated KissMetricsService, so calls go through that service's plain
     * OkHttpClient and not the app's REST client.
     */
    @Singleton
    @Provides
    fun providesKissMetricsClient(kissMetricsService: KissMetricsService): KissMetricsClient =
            KissMetricsClient(kissMetricsService)

    /**
     * Unscoped, so every consumer gets a new UrlConverterTelenorNorge.
     */
    @Provides
    fun providesUrlConverter(): UrlConverter = UrlConverterTelenorNorge()

    /**
     * One holder for the app, so the details screen sees the contact the list screen picked.
     */
    @Singleton
    @Provides
    fun providesContactListRepository(): ContactListRepository = ContactListRepository()

    /**
     * Takes the ContactRepository without backups. Each injection builds a new interactor, but the
     * repository under it is the one singleton.
     */
    @Provides
    fun providesGetContactListInteractor(contactRepository: ContactRepository): GetContactListInteractor =
            GetContactListInteractor(contactRepository)

    /**
     * Needs Application for its own work and uses the same ContactRepository singleton as the list
     * interactor.
     */
    @Provides
    fun providesGetContactPhotoInteractor(application: Application, contactRepository: ContactRepository): GetContactPhotoInteractor =
            GetContactPhotoInteractor(application, contactRepository)

    /**
     * Both this presenter and its interactor are unscoped, so every screen that injects it gets a
     * fresh chain. Only the repository beneath the chain is shared.
     */
    @Provides
    fun providesContactListPresenter(getContactListInteractor: GetContactListInteractor): ContactListPresenter =
            ContactListPresenter(getContactListInteractor)

    /**
     * Same pattern as the list presenter: a new presenter and photo interactor per injection, over
     * shared singletons.
     */
    @Provides
    fun providesContactDetailsPresenter(getContactPhotoInteractor: GetContactPhotoInteractor): ContactDetailsPresenter =
            ContactDetailsPresenter(getContactPhotoInteractor)

    /**
     * The same object is also returned as NbrSafeContatsRepository, so both types reach one
     * instance and one set of stored values.
     */
    @Singleton
    @Provides
    fun providesSafeContactsRepository(settingsStorage: SettingsStorage): SafeContactsRepository = SafeContactsRepository(settingsStorage)

    /**
     * Unlike the other lookup repositories, this one also needs CurrentCallRepository and
     * EventTracker. Building it therefore builds the whole tracker graph if that has not happened
     * yet.
     */
    @Singleton
    @Provides
    fun providesLookupCallStatusRepository(
            @ApplicationContext context: Context,
            restServiceTelenor: RestServiceTelenorNorge,
            syncSettingsDataStore: SyncSettingsDataStore,
            deviceRepository: DeviceRepository,
            currentCallRepository: CurrentCallRepository,
            eventTracker: EventTracker
    ): LookupCallStatusRepository =
            LookupCallStatusRepository(syncSettingsDataStore, context, restServiceTelenor, deviceRepository, currentCallRepository, eventTracker)

    /**
     * Takes the same REST service, data store and device repository as the other lookup
     * repositories, each as a shared singleton.
     */
    @Singleton
    @Provides
    fun providesLookupReportRepository(
            @ApplicationContext context: Context,
            restServiceTelenor: RestServiceTelenorNorge,
            syncSettingsDataStore: SyncSettingsDataStore,
            deviceRepository: DeviceRepository
    ): LookupReportRepository =
            LookupReportRepository(syncSettingsDataStore, context, restServiceTelenor, deviceRepository)

    /**
     * The only lookup repository here without a Context. Results pass through
     * LookupDomainConverter before callers see them.
     */
    @Singleton
    @Provides
    fun providesLookupQueryRepository(
            restServiceTelenor: RestServiceTelenorNorge,
            syncSettingsDataStore: SyncSettingsDataStore,
            deviceRepository: DeviceRepository,
            lookupDomainConverter: LookupDomainConverter
    ): LookupQueryRepository =
            LookupQueryRepository(syncSettingsDataStore, restServiceTelenor, deviceRepository, lookupDomainConverter)

    /**
     * Reads through the local LookupDao rather than the REST service, so it works without network
     * access.
     */
    @Singleton
    @Provides
    fun providesLookupHistoryRepository(lookupDao: LookupDao): LookupHistoryRepository =
            LookupHistoryRepository(lookupDao)

    /**
     * Keeps its merge state in the shared SettingsStorage, under the MergeRepositoryLocal key,
     * even though the method name says MergeContactsRepository.
     */
    @Singleton
    @Provides
    fun providesMergeContactsRepository(settingsStorage: SettingsStorage): MergeRepositoryLocal =
            MergeRepositoryLocalImpl(settingsStorage)

    /**
     * This is the server side of merging and a separate object from the local merge repository
     * above. It validates through DomainValidator and talks to the REST service.
     */
    @Singleton
    @Provides
    fun providesMergeRepository(
            syncSettingsDataStore: SyncSettingsDataStore,
            restServiceTelenor: RestServiceTelenorNorge,
            domainValidator: DomainValidator
    ): MergeRepository =
            MergeRepositoryImpl(syncSettingsDataStore, restServiceTelenor, domainValidator)

    /**
     * A single converter, injected into NewsRepository.
     */
    @Singleton
    @Provides
    fun providesNewsDomainConverter(): NewsDomainConverter = NewsDomainConverter()

    /**
     * Stores news status in the shared SettingsStorage. The same instance is passed to
     * NewsRepository, so reads there see writes made here.
     */
    @Singleton
    @Provides
    fun providesNewsStatusRepository(settingsStorage: SettingsStorage): NewsStatusRepository = NewsStatusRepositoryImpl(settingsStorage)

    /**
     * Combines the REST service, the caller-ID subscription repository, the status store and the
     * converter. Its constructor order is data store, context, service, subscription, status,
     * converter, which differs from the parameter order.
     */
    @Singleton
    @Provides
    fun providesNewsRepository(
            @ApplicationContext context: Context,
            restServiceTelenor: RestServiceTelenorNorge,
            syncSettingsDataStore: SyncSettingsDataStore,
            callerIdSubscriptionRepository: CallerIdSubscriptionRepository,
            newsStatusRepository: NewsStatusRepository,
            newsDomainConverter: NewsDomainConverter
    ): NewsRepository =
            NewsRepository(syncSettingsDataStore, context, restServiceTelenor, callerIdSubscriptionRepository, newsStatusRepository, newsDomainConverter)

    /**
     * A separate store from NewsStatusRepository, but it writes into the same preferences file.
     */
    @Singleton
    @Provides
    fun providesNewsStorageRepository(settingsStorage: SettingsStorage): NewsStorageRepository = NewsStorageRepository(settingsStorage)

    /**
     * This is app.repository.UserRepository. It feeds GetEmailUseCase. GetUserInteractorImpl
     * instead takes the different se.melterel.contactsync.repository.UserRepository.
     */
    @Singleton
    @Provides
    fun providesUserRepository(
            @ApplicationContext context: Context,
            restServiceTelenor: RestServiceTelenorNorge,
            syncSettingsDataStore: SyncSettingsDataStore,
            domainValidator: DomainValidator
    ): UserRepository =
            UserRepository(syncSettingsDataStore, context, restServiceTelenor, domainValidator)

    /**
     * Takes only the data store, context and REST service. The constructor puts the data store
     * first.
     */
    @Singleton
    @Provides
    fun providesUserSettingsRepository(
            @ApplicationContext context: Context,
            restServiceTelenor: RestServiceTelenorNorge,
            syncSettingsDataStore: SyncSettingsDataStore
    ): UserSettingsRepository =
            UserSettingsRepository(syncSettingsDataStore, context, restServiceTelenor)

    /**
     * This repository is what EventDispatcherMagnet sends through.
     */
    @Singleton
    @Provides
    fun providesEventTrackerRepository(
            @ApplicationContext context: Context,
            restServiceTelenor: RestServiceTelenorNorge,
            syncSettingsDataStore: SyncSettingsDataStore
    ): EventTrackerRepository =
            EventTrackerRepository(syncSettingsDataStore, context, restServiceTelenor)

    /**
     * Needs DeviceRepository in addition to the usual data store, context and REST service.
     */
    @Singleton
    @Provides
    fun providesSubscriptionRepository(
            @ApplicationContext context: Context,
            restServiceTelenor: RestServiceTelenorNorge,
            syncSettingsDataStore: SyncSettingsDataStore,
            deviceRepository: DeviceRepository
    ): SubscriptionRepository =
            SubscriptionRepository(syncSettingsDataStore, context, restServiceTelenor, deviceRepository)

    /**
     * Results pass through the singleton CountryDomainConverter provided below.
     */
    @Singleton
    @Provides
    fun providesCountryRepository(
            @ApplicationContext context: Context,
            restServiceTelenorNorge: RestServiceTelenorNorge,
            syncSettingsDataStore: SyncSettingsDataStore,
            countryDomainConverter: CountryDomainConverter
    ): CountryRepository =
            CountryRepository(syncSettingsDataStore, context, restServiceTelenorNorge, countryDomainConverter)

    /**
     * Country data is kept in the shared preferences file.
     */
    @Singleton
    @Provides
    fun providesCountryStorageRepository(settingsStorage: SettingsStorage): CountryStorageRepository =
            CountryStorageRepository(settingsStorage)

    /**
     * A second country store over the same SettingsStorage, kept apart from
     * CountryStorageRepository by type only.
     */
    @Singleton
    @Provides
    fun providesCountrySettingsRepository(settingsStorage: SettingsStorage): CountrySettingsRepository =
            CountrySettingsRepository(settingsStorage)

    /**
     * One instance, shared with CountryRepository.
     */
    @Singleton
    @Provides
    fun providesCountryDomainConverter(): CountryDomainConverter = CountryDomainConverter()

    /**
     * One instance, used only by ContactRepositoryServer.
     */
    @Singleton
    @Provides
    fun providesBackupDomainConverter(): BackupDomainConverter = BackupDomainConverter()

    /**
     * getSystemService returns a nullable Object. The cast to the non-null AlarmManager type
     * throws at injection time if the service is missing, instead of passing null on.
     */
    @Singleton
    @Provides
    fun providesAlarmManager(application: Application): AlarmManager =
            application.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    /**
     * The banner logic reads from RemoteConfigRepository, so what it shows follows the remote
     * config values.
     */
    @Provides
    @Singleton
    fun providesInfobannerInteractor(remoteConfigRepository: RemoteConfigRepository): InfobannerInteractor =
            InfobannerInteractorImpl(remoteConfigRepository)

    /**
     * Every consumer of PermissionConfig sees the PermissionConfigSeHvem rules.
     */
    @Provides
    @Singleton
    fun providesPermissionConfig(): PermissionConfig = PermissionConfigSeHvem()

    /**
     * The single converter is shared by both contact repositories.
     */
    @Provides
    @Singleton
    fun providesContactDetailsDomainConverter(): ContactDetailsDomainConverter = ContactDetailsDomainConverter()

    /**
     * FirebaseRemoteConfig.getInstance() uses the default FirebaseApp and throws
     * IllegalStateException if none exists. The app is therefore created when getApps is empty.
     * The check also avoids initializing the default app twice, which would throw as well.
     */
    @Singleton
    @Provides
    fun providesFirebaseRemoteConfig(@ApplicationContext context: Context): FirebaseRemoteConfig {
        if (FirebaseApp.getApps(context).isEmpty()) {
            FirebaseApp.initializeApp(context)
        }
        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        // setDefaultsAsync returns a Task that is not awaited, so the instance is returned before
        // the XML defaults may be loaded. A read made straight after injection can see the
        // library's built-in values instead.
        firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
        return firebaseRemoteConfig
    }

    /**
     * Shared with the sync summary presenter at the end of this module.
     */
    @Singleton
    @Provides
    fun providesSyncDomainConverter(@ApplicationContext context: Context): SyncDomainConverter {
        return SyncDomainConverter(context)
    }

    /**
     * The inferred return type makes SyncPresenterImpl itself the bound key. That lets
     * providesSyncPresenter wrap it. Declaring the return type as SyncPresenter would bind that
     * key twice.
     */
    @Singleton
    @Provides
    fun providesSyncPresenterImpl(
            getSyncStatus: SyncStatusService
    ) = SyncPresenterImpl(getSyncStatus)

    /**
     * SyncPresenterTelenor wraps the plain presenter and adds CheckSyncBlockedInteractor. Every
     * injection of the clientapi SyncPresenter gets this wrapper, not the bare implementation.
     */
    @Provides
    @Singleton
    fun providesSyncPresenter(syncPresenterImpl: SyncPresenterImpl, checkSyncBlockedInteractor: CheckSyncBlockedInteractor): SyncPresenter {
        return SyncPresenterTelenor(syncPresenterImpl, checkSyncBlockedInteractor)
    }

    /**
     * Device registration goes through RegisterDeviceInteractorConnect and uses the injected
     * RegisterDeviceClient.
     */
    @Provides
    @Singleton
    fun providesRegisterDeviceInteractor(registerDeviceClient: RegisterDeviceClient): RegisterDeviceInteractor {
        return RegisterDeviceInteractorConnect(registerDeviceClient)
    }

    /**
     * Responses from the messaging service are handled through MobicalRepository.
     */
    @Provides
    @Singleton
    fun providesFirebaseResponseInteractor(mobicalRepository: MobicalRepository): FirebaseResponseInteractor {
        return FirebaseResponseInteractorConnect(mobicalRepository)
    }

    /**
     * The return type is inferred as MixpanelAnalytics. The one instance is shared by
     * SettingsModel and EventDispatcherMixpanel.
     */
    @Provides
    @Singleton
    fun providesMixpanelAnalytics(@ApplicationContext context: Context) = MixpanelAnalytics(context)

    /**
     * This changes the injected MessageHandlerDefault by adding the deep-link handler and then the
     * caller-ID handler, and returns that same object. Singleton scope makes this run once. If it
     * were unscoped, the two handlers would be added again on every injection.
     */
    @Singleton
    @Provides
    fun providesMessageHandler(
            messageHandlerDefault: MessageHandlerDefault,
            appNotificationManager: AppNotificationManager
    ): MessageHandler {
        messageHandlerDefault.addMessageHandler(DeepLinkMessageHandler(appNotificationManager))
        messageHandlerDefault.addMessageHandler(CallerIDMessageHandler(appNotificationManager))
        return messageHandlerDefault
    }

    /**
     * All nine collaborators are passed in the same order as the parameters. The interactor uses
     * the same ConnectSettingsStore and ConnectApiManager as the interceptor and token code.
     */
    @Provides
    @Singleton
    fun providesLogoutInteractor(
            executor: KotlinExecutor,
            syncSettingsDataStore: SyncSettingsDataStore,
            deviceRepository: DeviceRepository,
            connectSettingsStore: ConnectSettingsStore,
            connectApiManager: ConnectApiManager,
            updateAutoSyncInteractor: UpdateAutoSyncInteractor,
            accountManagerService: AccountManagerService,
            contactChangeWorkerScheduler: ContactChangeWorkerScheduler,
            eventTracker: EventTracker
    ): LogoutInteractor {
        return LogoutInteractorConnect(executor, syncSettingsDataStore, deviceRepository, connectSettingsStore, connectApiManager, updateAutoSyncInteractor, accountManagerService, contactChangeWorkerScheduler, eventTracker)
    }

    /**
     * The observer gets AppNotificationManager and the application context, so it can act on
     * logout without a screen in front.
     */
    @Provides
    @Singleton
    fun providesLogoutObserver(@ApplicationContext context: Context, appNotificationManager: AppNotificationManager): LogoutObserver {
        return LogoutObserverSeHvem(context, appNotificationManager)
    }

    /**
     * The inferred type is LogoutPresenter. The cast throws ClassCastException at injection time
     * unless the bound LogoutObserver also implements LogoutView, which LogoutObserverSeHvem must
     * do. The observer is registered as a view as soon as the presenter is built.
     */
    @Provides
    @Singleton
    fun providesLogoutPresenter(
            interactor: LogoutInteractor,
            logoutObserver: LogoutObserver,
            syncSettingsDataStore: SyncSettingsDataStore
    ) = LogoutPresenter(interactor, syncSettingsDataStore).apply {
        addLogoutView(logoutObserver as LogoutView)
    }

    /**
     * Sends events through the shared MixpanelAnalytics instance.
     */
    @Provides
    @Singleton
    fun providesEventTrackerMixpanel(mixpanelAnalytics: MixpanelAnalytics): EventDispatcherMixpanel {
        return EventDispatcherMixpanel(mixpanelAnalytics)
    }

    /**
     * The constructor takes the data store first and the repository second, the reverse of the
     * parameter order.
     */
    @Provides
    @Singleton
    fun providesEventTrackerMagnet(
            eventTrackerRepository: EventTrackerRepository,
            syncSettingsDataStore: SyncSettingsDataStore,
            deviceRepository: DeviceRepository
    ): EventDispatcherMagnet {
        return EventDispatcherMagnet(syncSettingsDataStore, eventTrackerRepository, deviceRepository)
    }

    /**
     * EventTrackerTN gets two dispatchers, each paired with its Event.Target: FIREBASE to the
     * Firebase dispatcher and MIXPANEL to the Mixpanel one. EventDispatcherMagnet is not added
     * here.
     */
    @Provides
    @Singleton
    fun providesEventTracker(
            @ApplicationContext context: Context,
            eventTrackerMixpanel: EventDispatcherMixpanel,
            eventTrackerFirebase: EventDispatcherFirebase
    ): EventTracker {
        return EventTrackerTN(context).apply {
            addEventHandler(Event.Target.FIREBASE, eventTrackerFirebase)
            addEventHandler(Event.Target.MIXPANEL, eventTrackerMixpanel)
        }
    }

    @Provides
    @Singleton
    fun providesPhoneNumberUtil(): PhoneNumberUtil {
        return PhoneNumberUtil.getInstance()
    }

    /**
     * Parsing goes through the shared PhoneNumberUtil, and ConnectDomainConverter uses the result.
     */
    @Provides
    @Singleton
    fun providesPhoneNumberParser(phoneNumberUtil: PhoneNumberUtil): PhoneNumberParser {
        return PhoneNumberParserImpl(phoneNumberUtil)
    }

    /**
     * The language is read once, when this singleton is first injected. An English default locale
     * gives "en". If the user changes the system language while the process lives, later logins
     * still send the old value until the app restarts.
     */
    @Provides
    @Singleton
    fun providesConnectConfiguration(): ConnectConfiguration {
        return ConnectConfigurationImpl().apply {
            addExtraLoginParameter("ui_locales", Locale.getDefault().language)
        }
    }

    /**
     * Needs the injected Jackson ObjectMapper and the phone number parser built above.
     */
    @Provides
    @Singleton
    fun providesConnectDomainConverter(objectMapper: ObjectMapper, phoneNumberParser: PhoneNumberParser): ConnectDomainConverter {
        return ConnectDomainConverter(objectMapper, phoneNumberParser)
    }

    /**
     * Gets PermissionInterface and ConstantsProvider alongside the context, and answers for the
     * SyncLibraryMaintenance key.
     */
    @Provides
    @Singleton
    fun providesSyncLibraryMaintenance(@ApplicationContext context: Context, permissionModel: PermissionInterface, constantsProvider: ConstantsProvider): SyncLibraryMaintenance {
        return BasicSyncLibraryMaintenance(context, permissionModel, constantsProvider)
    }

    /**
     * ClientMaintenance takes all eight collaborators in parameter order. These include the two
     * email use cases provided near the end of this module.
     */
    @Provides
    @Singleton
    fun providesPackageReplacedMaintanenceService(
            mobicalRepository: MobicalRepository,
            registerDeviceInteractor: RegisterDeviceInteractor,
            syncSettingsDataStore: SyncSettingsDataStore,
            accountManagerService: AccountManagerService,
            callerIDSettingsInteractor: CallerIDSettingsInteractor,
            subscriptionCheckWorkerScheduler: SubscriptionCheckWorkerScheduler,
            getEmailUseCase: GetEmailUseCase,
            storeEmailUseCase: StoreEmailUseCase
    ): PackageReplacedMaintanenceService {
        return ClientMaintenance(mobicalRepository, registerDeviceInteractor, syncSettingsDataStore, accountManagerService, callerIDSettingsInteractor, subscriptionCheckWorkerScheduler, getEmailUseCase, storeEmailUseCase)
    }

    /**
     * Takes the concrete Impl class rather than the interface, and wraps it together with
     * SettingsModel. Asking for CheckIgnoreBatteryOptimizationInteractor here would make the
     * binding depend on itself, which Dagger reports as a cycle.
     */
    @Provides
    @Singleton
    fun providesCheckIgnoreBatteryOptimizationInteractor(
            checkIgnoreBatteryOptimizationInteractor: CheckIgnoreBatteryOptimizationInteractorImpl,
            settingsModel: SettingsModel
    ): CheckIgnoreBatteryOptimizationInteractor {
        return CheckIgnoreBatteryOptimizationInteractorSeHvem(checkIgnoreBatteryOptimizationInteractor, settingsModel)
    }

    /**
     * Same wrapping pattern as the battery check. It asks for the Impl type so it does not depend
     * on its own output.
     */
    @Provides
    @Singleton
    fun providesCheckAppHibernationInteractor(
            checkAppHibernationInteractor: CheckAppHibernationInteractorImpl,
            settingsModel: SettingsModel
    ): CheckAppHibernationInteractor {
        return CheckAppHibernationInteractorSeHvem(checkAppHibernationInteractor, settingsModel)
    }

    /**
     * This is the only unqualified PendingIntent binding here, so every plain PendingIntent
     * injection gets this one object that opens MainActivity.
     */
    @Provides
    @Singleton
    fun providesBasePendingIntent(@ApplicationContext context: Context): PendingIntent {
        val intent = Intent(context, MainActivity::class.java)
        // If MainActivity is already in the task, FLAG_ACTIVITY_CLEAR_TOP finishes the activities
        // above it instead of starting a second copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // The PendingIntent can be sent any number of times. Since this is a singleton, every
        // consumer shares the same instance.
        // Request code 0 is part of the PendingIntent's identity together with the intent.
        return PendingIntentImmutable.getActivity(context, 0, intent, 0)
    }

    /**
     * The pre-sync step is the app's own TelenorNorgePreSynchronizationService.
     */
    @Provides
    @Singleton
    fun providesPreSynchronizationService(@ApplicationContext context: Context): PreSynchronizationService {
        return TelenorNorgePreSynchronizationService(context)
    }

    /**
     * The app's own SeHvemPendingIntentFactory answers every PendingIntentFactory request.
     */
    @Provides
    @Singleton
    fun providesPendingIntentFactory(): PendingIntentFactory {
        return SeHvemPendingIntentFactory()
    }

    /**
     * A private helper, not a provider, so Dagger never calls it and the qualifier on its
     * parameter has no effect. The channel's id and name come from string resources, and
     * IMPORTANCE_DEFAULT lets its notifications make sound without a heads-up pop-up.
     */
    private fun createLookupChannel(@ApplicationContext context: Context): NotificationChannel {
        return NotificationChannel(
                context.getString(R.string.lookup_notification_channel_id),
                context.getString(R.string.lookup_notification_channel_name),
                NotificationManager.IMPORTANCE_DEFAULT
        )
    }

    @Provides
    @Singleton
    fun providesNotificationManager(@ApplicationContext context: Context, @Named("default") notificationManager: NotificationManager): NotificationManager {
        notificationManager.createNotificationChannel(createLookupChannel(context));
        return notificationManager
    }

    /**
     * Wraps the library's PostSynchronizationServiceImpl with the app notification scheduler.
     */
    @Provides
    @Singleton
    fun providesPostSynchronizationService(
            @ApplicationContext context: Context,
            postSynchronizationServiceImpl: PostSynchronizationServiceImpl,
            appNotificationScheduler: AppNotificationScheduler
    ): PostSynchronizationService {
        return TelenorNorgePostSynchronizationService(context, postSynchronizationServiceImpl, appNotificationScheduler)
    }

    /**
     * The SeHvem manager wraps the library implementation, which is injected as the concrete Impl
     * type.
     */
    @Provides
    @Singleton
    fun providesAppNotificationPayloadManager(appNotificationPayloadManagerImpl: AppNotificationPayloadManagerImpl): AppNotificationPayloadManager {
        return AppNotificationPayloadManagerSeHvem(appNotificationPayloadManagerImpl)
    }

    /**
     * Reads the email through app.repository.UserRepository. ClientMaintenance receives this use
     * case.
     */
    @Provides
    @Singleton
    fun providesGetEmailUseCase(userRepository: UserRepository): GetEmailUseCase {
        return GetEmailUseCase(userRepository)
    }

    /**
     * Writes the email into ConnectSettingsStore, which is the SettingsModel singleton.
     */
    @Provides
    @Singleton
    fun providesStoreEmailUseCase(connectSettingsStore: ConnectSettingsStore): StoreEmailUseCase {
        return StoreEmailUseCase(connectSettingsStore)
    }

    /**
     * Unscoped. It uses RestClientTelenorNorge, a different type from the Retrofit
     * RestServiceTelenorNorge interface built in this module.
     */
    @Provides
    fun providesCheckReservationAccessInteractor(fetchRemoteConfigInteractor: se.melterel.contactsync.clientapi.usecase.FetchRemoteConfigInteractor,
                                                 telenorConnectTaskExecutor: se.melterel.contactsync.clientapi.domain.TelenorConnectTaskExecutor,
                                                 restClientTelenorNorge: app.net.RestClientTelenorNorge,
                                                 callerIDSettingsInteractor: se.melterel.contactsync.telenorcommonlibrary.usecase.CallerIDSettingsInteractor): app.interactor.CheckReservationAccessInteractor {
        return app.interactor.CheckReservationAccessInteractorImpl(fetchRemoteConfigInteractor, telenorConnectTaskExecutor, restClientTelenorNorge, callerIDSettingsInteractor)
    }

    /**
     * A new presenter and a new interactor are built for each injection.
     */
    @Provides
    fun providesReservationPresenter(checkReservationAccessInteractor: app.interactor.CheckReservationAccessInteractor): app.presenter.ReservationPresenter {
        return app.presenter.ReservationPresenter(checkReservationAccessInteractor)
    }

    /**
     * Binds the library's CallerIdSubscriptionPresenter interface to the app's implementation,
     * using the shared CallerIDSettingsInteractor.
     */
    @Provides
    fun providesCallerIdSubscriptionPresenter(application: Application,
                                              checkPremiumSubscriptionInteractor: se.melterel.contactsync.telenorcommonlibrary.usecase.CheckPremiumSubscriptionInteractor,
                                              callerIDSettingsInteractor: se.melterel.contactsync.telenorcommonlibrary.usecase.CallerIDSettingsInteractor): se.melterel.contactsync.telenorcommonlibrary.presenter.CallerIdSubscriptionPresenter {
        return app.presenter.CallerIdSubscriptionPresenterImpl(application, checkPremiumSubscriptionInteractor, callerIDSettingsInteractor)
    }

    /**
     * The interactor reads from the shared SettingsModel, so startup decisions see the same state
     * as the rest of the app.
     */
    @Provides
    fun providesStartupInteractor(settingsModel: SettingsModel): se.melterel.contactsync.telenorcommonlibrary.usecase.StartupInteractor {
        return app.interactor.StartupInteractorImpl(settingsModel)
    }

    /**
     * A fresh StartupPresenter over a fresh interactor for each injection.
     */
    @Provides
    fun providesStartupPresenter(startupInteractor: se.melterel.contactsync.telenorcommonlibrary.usecase.StartupInteractor): se.melterel.contactsync.telenorcommonlibrary.presenter.StartupPresenter {
        return se.melterel.contactsync.telenorcommonlibrary.presenter.StartupPresenter(startupInteractor)
    }

    /**
     * Creates a new ConnectUserDomainConverter inline, so that converter is not part of the graph
     * and each interactor has its own. The UserRepository here is the
     * se.melterel.contactsync.repository type.
     */
    @Provides
    fun providesGetUserInteractor(restClientTelenorNorge: app.net.RestClientTelenorNorge,
                                  userRepository: se.melterel.contactsync.repository.UserRepository,
                                  telenorConnectRepository: se.melterel.contactsync.clientapi.repository.TelenorConnectRepository,
                                  clientAnalyticsDispatcher: ClientAnalyticsDispatcher): app.interactor.GetUserInteractor {
        return app.interactor.GetUserInteractorImpl(restClientTelenorNorge, userRepository, telenorConnectRepository,
                clientAnalyticsDispatcher, app.domain.ConnectUserDomainConverter())
    }

    /**
     * A new presenter per injection, over a new GetUserInteractor.
     */
    @Provides
    fun providesGetUserPresenter(getUserInteractor: app.interactor.GetUserInteractor): app.presenter.GetUserPresenter {
        return app.presenter.GetUserPresenter(getUserInteractor)
    }

    /**
     * Asks for the unqualified NotificationManager. Building this presenter for the first time
     * therefore also creates the lookup notification channel.
     */
    @Provides
    fun providesFirebaseNotificationPresenter(context: Application, notificationManager: NotificationManager): se.melterel.contactsync.firebase.NotificationPresenter {
        return app.firebase.FirebaseNotificationPresenterImpl(context, notificationManager)
    }

    /**
     * Unscoped, so every AdvertInteractor gets its own converter.
     */
    @Provides
    fun providesAdvertDomainConverter(): se.melterel.contactsync.clientapi.converter.AdvertDomainConverter =
        se.melterel.contactsync.clientapi.converter.AdvertDomainConverter()

    /**
     * Unscoped: each injection makes a new repository. Those repositories share stored values
     * through SettingsStorage but share nothing in memory.
     */
    @Provides
    fun providesAdvertRepositoryImpl(application: Application, settingsStorage: SettingsStorage): se.melterel.contactsync.clientapi.domain.ads.AdvertRepositoryImpl =
        se.melterel.contactsync.clientapi.domain.ads.AdvertRepositoryImpl(application, settingsStorage)

    /**
     * Returns the AdvertRepositoryImpl it was given. Because that binding is unscoped, every
     * AdvertRepository injection gets a fresh Impl.
     */
    @Provides
    fun providesAdvertRepository(advertRepositoryImpl: se.melterel.contactsync.clientapi.domain.ads.AdvertRepositoryImpl): se.melterel.contactsync.clientapi.repository.AdvertRepository =
        advertRepositoryImpl

    /**
     * Combines remote config fetching, the advert repository and the converter. The Application is
     * passed in as the context.
     */
    @Provides
    fun providesAdvertInteractor(context: Application,
                                 fetchRemoteConfigInteractor: se.melterel.contactsync.clientapi.usecase.FetchRemoteConfigInteractor,
                                 repository: se.melterel.contactsync.clientapi.repository.AdvertRepository,
                                 advertDomainConverter: se.melterel.contactsync.clientapi.converter.AdvertDomainConverter): se.melterel.contactsync.clientapi.usecase.ads.AdvertInteractor =
        se.melterel.contactsync.clientapi.usecase.ads.AdvertInteractor(context, fetchRemoteConfigInteractor, repository, advertDomainConverter)

    /**
     * A new presenter and a new interactor chain are built for each injection.
     */
    @Provides
    fun providesAdvertPresenter(advertInteractor: se.melterel.contactsync.clientapi.usecase.ads.AdvertInteractor): se.melterel.contactsync.clientapi.presenter.AdvertPresenter =
        se.melterel.contactsync.clientapi.presenter.AdvertPresenter(advertInteractor)

    /**
     * Unscoped, yet it always returns the same object, because the SafeContactsRepository it
     * passes through is a singleton.
     */
    @Provides
    fun providesNbrSafeContatsRepository(safeContactsRepository: SafeContactsRepository): se.melterel.contactsync.telenorcommonlibrary.repository.NbrSafeContatsRepository =
        safeContactsRepository

    /**
     * The fetch result ends up in the shared safe-contacts repository, so later readers of either
     * repository type see it.
     */
    @Provides
    fun providesFetchNbrSafeContactsInteractor(executor: se.melterel.contactsync.clientapi.domain.TelenorConnectTaskExecutor,
                                               restClientTelenorNorge: app.net.RestClientTelenorNorge,
                                               nbrSafeContatsRepository: se.melterel.contactsync.telenorcommonlibrary.repository.NbrSafeContatsRepository): se.melterel.contactsync.telenorcommonlibrary.usecase.FetchNbrSafeContactsInteractor =
        se.melterel.contactsync.telenorcommonlibrary.usecase.FetchNbrSafeContactsInteractor(executor, restClientTelenorNorge, nbrSafeContatsRepository)

    /**
     * Each injection builds a new presenter and interactor, both over the same stored safe
     * contacts.
     */
    @Provides
    fun providesNbrSafeContactsPresenter(fetchNbrSafeContactsInteractor: se.melterel.contactsync.telenorcommonlibrary.usecase.FetchNbrSafeContactsInteractor): se.melterel.contactsync.telenorcommonlibrary.presenter.NbrSafeContactsPresenter =
        se.melterel.contactsync.telenorcommonlibrary.presenter.NbrSafeContactsPresenter(fetchNbrSafeContactsInteractor)

    /**
     * Binds the library's presenter.SyncPresenter, a different key from the imported clientapi
     * SyncPresenter, so the full name is required. The summary presenter receives
     * SyncPresenterTelenor from providesSyncPresenter as its inner presenter.
     */
    @Provides
    fun providesSyncSummaryPresenter(application: Application, syncPresenter: SyncPresenter,
                                     syncSettingsDataStore: se.melterel.contactsync.accountsettings.SyncSettingsDataStore,
                                     syncDomainConverter: SyncDomainConverter): se.melterel.contactsync.telenorcommonlibrary.presenter.SyncPresenter =
        se.melterel.contactsync.telenorcommonlibrary.presenter.SyncSummaryPresenter(application, syncPresenter, syncSettingsDataStore, syncDomainConverter)
}
