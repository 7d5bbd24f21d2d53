/*
 * Builds and holds the application's object graph for dependency injection. The Builder collects
 * six module objects, defaults four of them, and requires the other two. TelenorNorgeComponentImpl
 * then wires every binding as a Dagger DoubleCheck provider over a module factory, in dependency
 * order across initialize() and initialize2(). Each binding yields at most one instance per
 * component, created on its first get(). After build(), callers either read instances through the
 * accessor methods or pass framework objects (services, receivers, the main activity) to inject(),
 * which sets their fields from the same cached providers.
 */
package app.dagger;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.os.PowerManager;

import androidx.room.migration.Migration;
import androidx.work.WorkerFactory;

import app.TelenorNorgeApplication;
import app.analytics.EventDispatcherMagnet;
import app.analytics.EventDispatcherMixpanel;
import app.analytics.MixpanelAnalytics;
import app.callerid.CallBroadcastReceiver;
import app.callerid.CallBroadcastReceiver_MembersInjector;
import app.callerid.LookupDao;
import app.callerid.LookupDatabase;
import app.callerid.LookupOverlayService;
import app.callerid.LookupOverlayService_MembersInjector;
import app.callerid.SmsBroadcastReceiver;
import app.callerid.SmsBroadcastReceiver_MembersInjector;
import app.domain.CountryDomainConverter;
import app.domain.LookupDomainConverter;
import app.domain.NewsDomainConverter;
import app.domain.TelenorPremiumActivationObserver;
import app.job.jobs.CheckSubscriptionJob;
import app.job.jobs.SubscriptionCheckWorkerFactory;
import app.job.jobs.SubscriptionCheckWorkerScheduler;
import app.model.SettingsModel;
import app.net.RestServiceTelenorNorge;
import app.notification.NotificationDismissedReceiver;
import app.notification.NotificationDismissedReceiver_MembersInjector;
import app.repository.AppSettingsRepository;
import app.repository.CallerIdSubscriptionRepository;
import app.repository.CountryRepository;
import app.repository.CountrySettingsRepository;
import app.repository.CountryStorageRepository;
import app.repository.CurrentCallRepository;
import app.repository.EventTrackerRepository;
import app.repository.LookupCallStatusRepository;
import app.repository.LookupHistoryRepository;
import app.repository.LookupQueryRepository;
import app.repository.LookupReportRepository;
import app.repository.MergeRepository;
import app.repository.MergeRepositoryLocal;
import app.repository.NewsRepository;
import app.repository.NewsStatusRepository;
import app.repository.NewsStorageRepository;
import app.repository.SafeContactsRepository;
import app.repository.SubscriptionRepository;
import app.repository.UserRepository;
import app.repository.UserSettingsRepository;
import app.ui.MainActivity;
import app.ui.MainActivity_MembersInjector;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.converter.jackson.JacksonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import se.melterel.contactsync.account.SynchronizationAuthenticatorService;
import se.melterel.contactsync.account.SynchronizationAuthenticatorService_MembersInjector;
import se.melterel.contactsync.accountprovider.HashStrategy;
import se.melterel.contactsync.accountprovider.contactimagehash.ImageHashMappings;
import se.melterel.contactsync.accountprovider.contactmapping.ContactMappingService;
import se.melterel.contactsync.accountsettings.AccountManagerService;
import se.melterel.contactsync.accountsettings.SyncDatabase;
import se.melterel.contactsync.accountsettings.SyncSettingsDataStore;
import se.melterel.contactsync.accountsettings.SyncSettingsMigration;
import se.melterel.contactsync.accountsettings.dao.ContactMappingDao;
import se.melterel.contactsync.accountsettings.dao.ContactSyncSettingsDao;
import se.melterel.contactsync.accountsettings.dao.HashDao;
import se.melterel.contactsync.accountsettings.dao.ImageHashDao;
import se.melterel.contactsync.analytics.EventDispatcherFirebase;
import se.melterel.contactsync.analytics.EventTracker;
import se.melterel.contactsync.clientapi.banner.InfobannerInteractor;
import se.melterel.contactsync.clientapi.battery.BatteryOptimizationRepository;
import se.melterel.contactsync.clientapi.battery.BatteryOptimizationRepositoryImpl;
import se.melterel.contactsync.clientapi.battery.BatteryOptimizationRepositorySony;
import se.melterel.contactsync.clientapi.battery.CheckIgnoreBatteryOptimizationInteractor;
import se.melterel.contactsync.clientapi.battery.CheckIgnoreBatteryOptimizationInteractorImpl;
import se.melterel.contactsync.clientapi.domain.LogoutObserver;
import se.melterel.contactsync.clientapi.presenter.LogoutPresenter;
import se.melterel.contactsync.clientapi.presenter.SyncPresenter;
import se.melterel.contactsync.clientapi.presenter.SyncPresenterImpl;
import se.melterel.contactsync.clientapi.presenter.UserStatePresenter;
import se.melterel.contactsync.clientapi.repository.ConnectSettingsStore;
import se.melterel.contactsync.clientapi.repository.SettingsStorage;
import se.melterel.contactsync.clientapi.settings.SettingsInterface;
import se.melterel.contactsync.clientapi.sync.SyncProgressSimulator;
import se.melterel.contactsync.clientapi.usecase.CheckAppHibernationInteractor;
import se.melterel.contactsync.clientapi.usecase.CheckAppHibernationInteractorImpl;
import se.melterel.contactsync.clientapi.usecase.CheckVersionInteractor;
import se.melterel.contactsync.clientapi.usecase.FetchRemoteConfigInteractor;
import se.melterel.contactsync.clientapi.usecase.LoginInteractor;
import se.melterel.contactsync.clientapi.usecase.LogoutInteractor;
import se.melterel.contactsync.clientapi.usecase.userstate.FetchContactContainersInteractor;
import se.melterel.contactsync.clientapi.usecase.userstate.FetchContactsFromContainerInteractor;
import se.melterel.contactsync.clientapi.usecase.userstate.SendUserStateInteractor;
import se.melterel.contactsync.customization.ConstantsProvider;
import se.melterel.contactsync.dagger.JobModule;
import se.melterel.contactsync.dagger.JobModule_ProvidesAppNotificationWorkerFactoryFactory;
import se.melterel.contactsync.dagger.JobModule_ProvidesAutoSyncServiceFactory;
import se.melterel.contactsync.dagger.JobModule_ProvidesClientLogWorkSchedulerFactory;
import se.melterel.contactsync.dagger.JobModule_ProvidesContactChangeWorkerFactoryFactory;
import se.melterel.contactsync.dagger.JobModule_ProvidesContactChangeWorkerSchedulerFactory;
import se.melterel.contactsync.dagger.JobModule_ProvidesLogWorkerFactoryFactory;
import se.melterel.contactsync.dagger.JobModule_ProvidesMaintenanceWorkSchedulerFactory;
import se.melterel.contactsync.dagger.JobModule_ProvidesMaintenanceWorkerFactoryFactory;
import se.melterel.contactsync.dagger.JobModule_ProvidesSyncWorkSchedulerFactory;
import se.melterel.contactsync.dagger.JobModule_ProvidesSyncWorkerFactoryFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesAccountManagerServiceFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesActivityManagerFacadeFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesActivityManagerFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesAppNotificationManagerFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesAppNotificationPayloadManagerFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesAppNotificationSchedulerFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesAutoSyncHttpClientFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesBackoffServiceFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesBatteryOptimizationRepositoryFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesBatteryOptimizationRepositoryImplFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesBatteryOptimizationRepositorySonyFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesBuildVersionProviderFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesCheckAppHibernationInteractorFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesCheckIgnoreBatteryOptimizationInteractorFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesCheckSyncBlockedInteractorFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesCheckVersionInteractorFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesClientErrorServiceFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesContactMappingDaoFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesContactMappingsFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesContactRepositoryFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesContactSyncSettingsDaoFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesCookieJarFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesDevInfServiceFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesDeviceRepositoryFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesEventTrackerFirebaseFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesFetchContactContainersInteractorFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesFetchContactsFromContainerInteractorFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesFetchRemoteConfigInteractorFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesFirebaseAnalyticsFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesFirebaseFacadeFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesFirebaseMessagingSubscriptionServiceFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesFirebaseRepositoryFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesFolderServiceFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesHashDaoFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesHashStrategyFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesHeaderInterceptorFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesHttpLoggingInterceptorFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesImageHashDaoFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesImageHashMappingsFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesJacksonConverterFactoryFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesKotlinExecutorFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesLoginInteractorFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesLogoutInterceptorFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesMessageHandlerFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesNotificationManagerFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesNotificationServiceFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesObjectMapperFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesPermissionInterfaceFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesPingSyncServiceFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesPostSynchronizationServiceFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesPowerManagerFacadeFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesPowerManagerFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesRegisterDeviceClientFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesRemoteConfigRepositoryFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesRestClientFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesRestOkHttpClientFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesRestServiceMobicalFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesSafeCallInterceptorFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesScalarsConverterFactoryFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesSendUserStateInteractorFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesSettingSecureFacadeFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesSettingsInterfaceFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesStoreFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesSyncAnalysisServiceFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesSyncDatabaseFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesSyncHttpClientFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesSyncMLClientFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesSyncMLCommandListenerFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesSyncMLStateFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesSyncProgressSimulatorFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesSyncRepositoryFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesSyncRequestSizeServiceFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesSyncResultTextServiceFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesSyncServiceApiFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesSyncSessionServiceFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesSyncSettingsDataStoreFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesSyncSettingsMigrationFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesSyncStatusServiceFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesSyncThreadServiceFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesTrackingInterceptorFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesUpdateAutoSyncInteractorFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesUserStatePresenterFactory;
import se.melterel.contactsync.domain.AppNotificationPayloadManagerImpl;
import se.melterel.contactsync.domain.KotlinExecutor;
import se.melterel.contactsync.domain.firebase.FirebaseRepository;
import se.melterel.contactsync.facade.ActivityManagerFacade;
import se.melterel.contactsync.facade.FirebaseFacade;
import se.melterel.contactsync.facade.PowerManagerFacade;
import se.melterel.contactsync.facade.SettingsSecureFacade;
import se.melterel.contactsync.firebase.FirebaseMessagingSubscriptionService;
import se.melterel.contactsync.firebase.FirebaseResponseInteractor;
import se.melterel.contactsync.firebase.MessageHandler;
import se.melterel.contactsync.firebase.MessageHandlerDefault;
import se.melterel.contactsync.firebase.MyFirebaseMessagingService;
import se.melterel.contactsync.firebase.MyFirebaseMessagingService_MembersInjector;
import se.melterel.contactsync.firebase.RegisterDeviceClient;
import se.melterel.contactsync.firebase.RegisterDeviceInteractor;
import se.melterel.contactsync.net.restclient.AuthenticatingInterceptor;
import se.melterel.contactsync.net.restclient.ClearableCookieJar;
import se.melterel.contactsync.net.restclient.HeaderInterceptor;
import se.melterel.contactsync.net.restclient.LogoutInterceptor;
import se.melterel.contactsync.net.restclient.RestServiceMobical;
import se.melterel.contactsync.net.restclient.SafeCallInterceptor;
import se.melterel.contactsync.net.restclient.TrackingInterceptor;
import se.melterel.contactsync.notification.AppNotificationManager;
import se.melterel.contactsync.notification.AppNotificationPayloadManager;
import se.melterel.contactsync.notification.AppNotificationScheduler;
import se.melterel.contactsync.notification.AppNotificationWorkerFactory;
import se.melterel.contactsync.notification.PendingIntentFactory;
import se.melterel.contactsync.permission.PermissionConfig;
import se.melterel.contactsync.permission.PermissionInterface;
import se.melterel.contactsync.remoteconfig.RemoteConfigRepository;
import se.melterel.contactsync.repository.ContactRepository;
import se.melterel.contactsync.repository.DeviceRepository;
import se.melterel.contactsync.repository.MobicalRepository;
import se.melterel.contactsync.repository.SyncRepository;
import se.melterel.contactsync.sync.CheckSyncBlockedInteractor;
import se.melterel.contactsync.sync.data.contacts.MappingCleanupService;
import se.melterel.contactsync.sync.data.contacts.MappingCleanupService_MembersInjector;
import se.melterel.contactsync.sync.data.folder.FolderService;
import se.melterel.contactsync.sync.engine.syncml.devinf.DevInfService;
import se.melterel.contactsync.sync.engine.syncml.protocol.SyncMLClient;
import se.melterel.contactsync.sync.engine.syncml.protocol.SyncMLCommandListener;
import se.melterel.contactsync.sync.engine.syncml.protocol.SyncMLState;
import se.melterel.contactsync.sync.engine.syncml.store.Store;
import se.melterel.contactsync.sync.maintenance.BasicMaintenanceReceiver;
import se.melterel.contactsync.sync.maintenance.BasicMaintenanceReceiver_MembersInjector;
import se.melterel.contactsync.sync.maintenance.PackageReplacedMaintanenceService;
import se.melterel.contactsync.sync.maintenance.SyncLibraryMaintenance;
import se.melterel.contactsync.sync.notification.NotificationService;
import se.melterel.contactsync.sync.service.AutoSyncHttpClient;
import se.melterel.contactsync.sync.service.AutoSyncService;
import se.melterel.contactsync.sync.service.BackoffService;
import se.melterel.contactsync.sync.service.BuildVersionProvider;
import se.melterel.contactsync.sync.service.ClientErrorService;
import se.melterel.contactsync.sync.service.ContactSyncService;
import se.melterel.contactsync.sync.service.ContactSyncService_MembersInjector;
import se.melterel.contactsync.sync.service.PingSyncService;
import se.melterel.contactsync.sync.service.PostSynchronizationService;
import se.melterel.contactsync.sync.service.PostSynchronizationServiceImpl;
import se.melterel.contactsync.sync.service.PreSynchronizationService;
import se.melterel.contactsync.sync.service.SyncAnalysisService;
import se.melterel.contactsync.sync.service.SyncHttpClient;
import se.melterel.contactsync.sync.service.SyncRequestSizeService;
import se.melterel.contactsync.sync.service.SyncResultTextService;
import se.melterel.contactsync.sync.service.SyncServiceApi;
import se.melterel.contactsync.sync.service.SyncStatusService;
import se.melterel.contactsync.sync.service.SyncThreadService;
import se.melterel.contactsync.sync.session.SyncSessionService;
import se.melterel.contactsync.sync.work.ContactChangeWorkerFactory;
import se.melterel.contactsync.sync.work.ContactChangeWorkerScheduler;
import se.melterel.contactsync.sync.work.LogWorkScheduler;
import se.melterel.contactsync.sync.work.LogWorkerFactory;
import se.melterel.contactsync.sync.work.MaintenanceWorkScheduler;
import se.melterel.contactsync.sync.work.MaintenanceWorkerFactory;
import se.melterel.contactsync.sync.work.SyncWorkScheduler;
import se.melterel.contactsync.sync.work.SyncWorkerFactory;
import se.melterel.contactsync.telenorcommonlibrary.billing.BillingApi;
import se.melterel.contactsync.telenorcommonlibrary.billing.BillingKeyHolder;
import se.melterel.contactsync.telenorcommonlibrary.connect.ConnectApiManager;
import se.melterel.contactsync.telenorcommonlibrary.connect.TokenManager;
import se.melterel.contactsync.telenorcommonlibrary.domain.BillingDomainConverter;
import se.melterel.contactsync.telenorcommonlibrary.domain.ContactDetailsDomainConverter;
import se.melterel.contactsync.telenorcommonlibrary.domain.connect.ConnectDomainConverter;
import se.melterel.contactsync.telenorcommonlibrary.domain.connect.ConnectLoginModel;
import se.melterel.contactsync.telenorcommonlibrary.domain.connect.ConnectSdkFacadeIdPlus;
import se.melterel.contactsync.telenorcommonlibrary.entity.ConnectConfiguration;
import se.melterel.contactsync.telenorcommonlibrary.remotemessage.RemoteMessagingInterface;
import se.melterel.contactsync.telenorcommonlibrary.usecase.BuyPlaystoreSubscriptionInteractor;
import se.melterel.contactsync.telenorcommonlibrary.usecase.BuyTelenorSubscriptionInteractor;
import se.melterel.contactsync.telenorcommonlibrary.usecase.CallerIDSettingsInteractor;
import se.melterel.contactsync.telenorcommonlibrary.usecase.CheckPremiumSubscriptionInteractor;
import se.melterel.contactsync.telenorcommonlibrary.usecase.FetchSubscriptionInteractor;
import se.melterel.contactsync.telenorcommonlibrary.usecase.QueryAvailableSubscriptionsInteractor;
import se.melterel.contactsync.telenorcommonlibrary.usecase.QueryPurchasedSubscriptionsInteractor;
import se.melterel.contactsync.telenorcommonlibrary.usecase.QuerySubscriptionRequiredInteractor;
import se.melterel.contactsync.telenorcommonlibrary.usecase.SmsInteractor;
import se.melterel.contactsync.telenorcommonlibrary.usecase.SmsPurchaseTrackInteractor;
import se.melterel.contactsync.telenorcommonlibrary.util.PhoneNumberParser;
import se.melterel.contactsync.usecase.UpdateAutoSyncInteractor;

/**
 * Static entry point for the component. It holds no state and only hands out Builder objects; the
 * real graph lives in the nested TelenorNorgeComponentImpl.
 */
public final class DaggerTelenorNorgeComponent {
  /**
   * Private, so the holder cannot be instantiated; the only way in is builder().
   */
  private DaggerTelenorNorgeComponent() {
  }

  /**
   * Returns a fresh Builder with no modules set. Builders are not shared, so separate callers
   * configuring components never see each other's modules.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Mutable collector for the six module objects. Setters may be called in any order and more than
   * once, with the last value winning. build() supplies defaults for LookupModule, BillingModule,
   * JobModule and JobModuleTelenor, but insists that TelenorNorgeModule and SyncLibraryModule were
   * set.
   */
  public static final class Builder {
    /**
     * Optional. When left null, build() substitutes a default-constructed LookupModule.
     */
    private LookupModule lookupModule;

    /**
     * Required. build() throws if this is still null, since nothing in the builder constructs a
     * TelenorNorgeModule on its own.
     */
    private TelenorNorgeModule telenorNorgeModule;

    /**
     * Required like telenorNorgeModule. build() rejects a builder where it was never set.
     */
    private SyncLibraryModule syncLibraryModule;

    /**
     * Optional. Replaced by a new BillingModule in build() when unset.
     */
    private BillingModule billingModule;

    /**
     * Optional. Replaced by a new JobModule in build() when unset.
     */
    private JobModule jobModule;

    /**
     * Optional. Replaced by a new JobModuleTelenor in build() when unset.
     */
    private JobModuleTelenor jobModuleTelenor;

    /**
     * Private, so builder() is the only way to obtain a Builder.
     */
    private Builder() {
    }

    /**
     * Null-checks before storing. Passing null throws NullPointerException here, at the setter, so
     * an explicit null never silently falls back to the default module that build() would
     * otherwise create.
     */
    public Builder lookupModule(LookupModule lookupModule) {
      this.lookupModule = Preconditions.checkNotNull(lookupModule);
      return this;
    }

    /**
     * Must be called with a non-null module before build(). It is one of the two modules the
     * builder cannot default.
     */
    public Builder telenorNorgeModule(TelenorNorgeModule telenorNorgeModule) {
      this.telenorNorgeModule = Preconditions.checkNotNull(telenorNorgeModule);
      return this;
    }

    /**
     * Must be called with a non-null module before build(). Like telenorNorgeModule, it has no
     * default.
     */
    public Builder syncLibraryModule(SyncLibraryModule syncLibraryModule) {
      this.syncLibraryModule = Preconditions.checkNotNull(syncLibraryModule);
      return this;
    }

    /**
     * Overrides the default BillingModule. Null is rejected here rather than being treated as "use
     * default".
     */
    public Builder billingModule(BillingModule billingModule) {
      this.billingModule = Preconditions.checkNotNull(billingModule);
      return this;
    }

    /**
     * Overrides the default JobModule. The null check makes a null argument fail immediately.
     */
    public Builder jobModule(JobModule jobModule) {
      this.jobModule = Preconditions.checkNotNull(jobModule);
      return this;
    }

    /**
     * Overrides the default JobModuleTelenor. The null check makes a null argument fail
     * immediately.
     */
    public Builder jobModuleTelenor(JobModuleTelenor jobModuleTelenor) {
      this.jobModuleTelenor = Preconditions.checkNotNull(jobModuleTelenor);
      return this;
    }

    /**
     * Fills the gaps, validates, and constructs the component. For example, a builder given only
     * telenorNorgeModule and syncLibraryModule gets four newly constructed optional modules and
     * succeeds. A builder missing syncLibraryModule fails at the second requirement check, even if
     * every optional module was set.
     */
    public TelenorNorgeComponent build() {
      // Defaulting writes back into the builder's field, so a later build() on the same builder
      // reuses this same LookupModule object rather than making another.
      if (lookupModule == null) {
        this.lookupModule = new LookupModule();
      }
      // Preconditions.checkBuilderRequirement throws IllegalStateException naming the class when
      // the field is null. The two checks run in this order, so a builder missing both modules
      // reports TelenorNorgeModule first.
      Preconditions.checkBuilderRequirement(telenorNorgeModule, TelenorNorgeModule.class);
      Preconditions.checkBuilderRequirement(syncLibraryModule, SyncLibraryModule.class);
      // Same write-back defaulting as lookupModule: the created BillingModule stays on the builder
      // for any later build().
      if (billingModule == null) {
        this.billingModule = new BillingModule();
      }
      // Default JobModule, stored on the builder like the other defaults.
      if (jobModule == null) {
        this.jobModule = new JobModule();
      }
      // Default JobModuleTelenor, stored on the builder like the other defaults.
      if (jobModuleTelenor == null) {
        this.jobModuleTelenor = new JobModuleTelenor();
      }
      // Each call makes a new component with its own provider cache, while the module objects are
      // shared with any earlier component built from this builder. Calling build() twice therefore
      // yields two independent sets of singleton instances backed by the same modules.
      return new TelenorNorgeComponentImpl(lookupModule, telenorNorgeModule, syncLibraryModule, billingModule, jobModule, jobModuleTelenor);
    }
  }

  /**
   * The concrete graph. Every field holds a DoubleCheck-wrapped provider and is assigned exactly
   * once during construction. Accessors and inject helpers only call get() on these fields, so any
   * object handed out is the single cached instance for that binding within this component.
   * Several bindings come in pairs: a SyncLibraryModule instance (the field without the 2 suffix)
   * is passed into a TelenorNorgeModule binding (the field with the 2 suffix), and consumers use
   * the latter.
   */
  private static final class TelenorNorgeComponentImpl implements TelenorNorgeComponent {
    /**
     * Despite the name, this binding yields a ConnectSettingsStore, built from SettingsModel.
     * connectSettingsStore() returns it, and it feeds the logout interactor, the authenticating
     * interceptor, the connect login model factory and the user repository.
     */
    private Provider<ConnectSettingsStore> providesAccessTokenRepositoryProvider;

    private Provider<AccountManagerService> providesAccountManagerServiceProvider;

    /**
     * Wraps the ActivityManager binding and is one of the two inputs to
     * BatteryOptimizationRepositoryImpl.
     */
    private Provider<ActivityManagerFacade> providesActivityManagerFacadeProvider;

    /**
     * Obtained through SyncLibraryModule with the Application. Its only reader here is the
     * ActivityManagerFacade binding.
     */
    private Provider<ActivityManager> providesActivityManagerProvider;

    private Provider<AppNotificationManager> providesAppNotificationManagerProvider;

    /**
     * Concrete payload manager from SyncLibraryModule. It is read only by the TelenorNorgeModule
     * binding in providesAppNotificationPayloadManagerProvider2, and that second binding is what
     * SyncWorkerFactory receives.
     */
    private Provider<AppNotificationPayloadManagerImpl> providesAppNotificationPayloadManagerProvider;

    /**
     * The payload manager consumers actually get. It is built by TelenorNorgeModule from the
     * concrete SyncLibraryModule one.
     */
    private Provider<AppNotificationPayloadManager> providesAppNotificationPayloadManagerProvider2;

    private Provider<AppNotificationScheduler> providesAppNotificationSchedulerProvider;

    /**
     * Built from AppNotificationManager and AppNotificationScheduler; it is one of the six worker
     * factories combined into providesWorkerFactoryProvider.
     */
    private Provider<AppNotificationWorkerFactory> providesAppNotificationWorkerFactoryProvider;

    private Provider<AppSettingsRepository> providesAppSettingsRepositoryProvider;

    /**
     * Root of most bindings. It is passed to many factories and returned by context(). Any
     * Application obtained through this component is this single cached object.
     */
    private Provider<Application> providesApplicationProvider;

    /**
     * Shared by both OkHttp client bindings (sync and REST). Because it is cached, both clients
     * receive the same interceptor instance.
     */
    private Provider<AuthenticatingInterceptor> providesAuthenticatingInterceptorProvider;

    private Provider<AutoSyncHttpClient> providesAutoSyncHttpClientProvider;

    private Provider<AutoSyncService> providesAutoSyncServiceProvider;

    private Provider<BackoffService> providesBackoffServiceProvider;

    /**
     * Concrete battery repository. It feeds both the Sony variant and the combined interface
     * binding, which also receives the Sony variant.
     */
    private Provider<BatteryOptimizationRepositoryImpl> providesBatteryOptimizationRepositoryImplProvider;

    /**
     * The BatteryOptimizationRepository that consumers receive: AutoSyncService, the
     * ignore-battery-optimization check, and both caller-id broadcast receivers.
     */
    private Provider<BatteryOptimizationRepository> providesBatteryOptimizationRepositoryProvider;

    /**
     * Built from the concrete repository plus SettingsSecureFacade. Its only consumer is the
     * combined interface binding.
     */
    private Provider<BatteryOptimizationRepositorySony> providesBatteryOptimizationRepositorySonyProvider;

    /**
     * Play Store billing API built from the Application, BillingDomainConverter and
     * BillingKeyHolder. It is used by both the Play Store subscription lookup and the purchase
     * interactor.
     */
    private Provider<BillingApi> providesBillingApiProvider;

    private Provider<BillingDomainConverter> providesBillingDomainConverterProvider;

    private Provider<BillingKeyHolder> providesBillingKeyHolderProvider;

    private Provider<BuildVersionProvider> providesBuildVersionProvider;

    private Provider<BuyPlaystoreSubscriptionInteractor> providesBuyPlaystoreSubscriptionInteractorProvider;

    private Provider<BuyTelenorSubscriptionInteractor> providesBuyTelenorSubscriptionInteractorProvider;

    /**
     * Combines the caller-id subscription repository, the user settings repository and the event
     * tracker. It is injected into LookupOverlayService, passed to CheckSubscriptionJob and
     * PackageReplacedMaintanenceService, and returned by callerIDSettingsInteractor().
     */
    private Provider<CallerIDSettingsInteractor> providesCallerIDSettingsInteractorProvider;

    /**
     * Built from SettingsModel and the Telenor activation observer. It feeds the caller-id
     * settings interactor, the Telenor subscription lookup, NewsRepository, and both broadcast
     * receivers.
     */
    private Provider<CallerIdSubscriptionRepository> providesCallerIdSubscriptionRepositoryProvider;

    /**
     * Holds a QueryPurchasedSubscriptionsInteractor, built from BillingModule alone. Its only
     * consumer is the Play Store FetchSubscriptionInteractor binding.
     */
    private Provider<QueryPurchasedSubscriptionsInteractor> providesCheckActiveSubscriptionInteractorProvider;

    /**
     * Concrete hibernation check from SyncLibraryModule, used only as input to the
     * TelenorNorgeModule binding below.
     */
    private Provider<CheckAppHibernationInteractorImpl> providesCheckAppHibernationInteractorProvider;

    /**
     * The CheckAppHibernationInteractor returned by checkHibernationInteractor().
     * TelenorNorgeModule builds it from the concrete check plus SettingsModel.
     */
    private Provider<CheckAppHibernationInteractor> providesCheckAppHibernationInteractorProvider2;

    /**
     * Concrete battery-optimization check, built from the Kotlin executor, event tracker and
     * combined battery repository. It is read only by the binding below.
     */
    private Provider<CheckIgnoreBatteryOptimizationInteractorImpl> providesCheckIgnoreBatteryOptimizationInteractorProvider;

    /**
     * The interface instance returned by checkIgnoreBatteryOptimizationInteractor().
     * TelenorNorgeModule wraps the concrete check together with SettingsModel.
     */
    private Provider<CheckIgnoreBatteryOptimizationInteractor> providesCheckIgnoreBatteryOptimizationInteractorProvider2;

    /**
     * Aggregates the requirement query, both FetchSubscriptionInteractor bindings and the event
     * tracker. CheckSubscriptionJob is built from it, and checkPremiumSubscriptionInteractor()
     * returns it.
     */
    private Provider<CheckPremiumSubscriptionInteractor> providesCheckPremiumSubscriptionInteractorProvider;

    /**
     * Holds a QuerySubscriptionRequiredInteractor built from RemoteConfigRepository. Its only
     * consumer is the premium subscription check.
     */
    private Provider<QuerySubscriptionRequiredInteractor> providesCheckRequireSubscriptionInteractorProvider;

    /**
     * One of two bindings of the same FetchSubscriptionInteractor type, told apart only by field.
     * This one comes from the available- and purchased-subscription queries, BillingApi and the
     * billing domain converter.
     */
    private Provider<FetchSubscriptionInteractor> providesCheckSubscriptionExistsInteractorPlaystoreProvider;

    /**
     * The second FetchSubscriptionInteractor binding. It is built from the billing domain
     * converter, remote config, the caller-id subscription repository and SubscriptionRepository.
     * Besides the premium check, BuyTelenorSubscriptionInteractor also receives it.
     */
    private Provider<FetchSubscriptionInteractor> providesCheckSubscriptionExistsInteractorTelenorProvider;

    /**
     * Holds a QueryAvailableSubscriptionsInteractor that takes no inputs from this component. Its
     * only consumer is the Play Store subscription lookup.
     */
    private Provider<QueryAvailableSubscriptionsInteractor> providesCheckSubscriptionInteractorProvider;

    private Provider<CheckSubscriptionJob> providesCheckSubscriptionJobProvider;

    private Provider<CheckSyncBlockedInteractor> providesCheckSyncBlockedInteractorProvider;

    private Provider<CheckVersionInteractor> providesCheckVersionInteractorProvider;

    private Provider<ClientErrorService> providesClientErrorServiceProvider;

    /**
     * Holds a LogWorkScheduler from JobModule. Its only consumer is the Mobical message handler.
     */
    private Provider<LogWorkScheduler> providesClientLogWorkSchedulerProvider;

    private Provider<ConnectApiManager> providesConnectApiManagerProvider;

    private Provider<ConnectConfiguration> providesConnectConfigurationProvider;

    private Provider<ConnectDomainConverter> providesConnectDomainConverterProvider;

    /**
     * Factory type nested in ConnectLoginModel. It is built from connect settings, configuration,
     * domain converter, API manager and event tracker, and is injected into MainActivity only.
     */
    private Provider<ConnectLoginModel.ConnectLoginModelFactory> providesConnectLoginModelFactoryProvider;

    private Provider<ConnectSdkFacadeIdPlus> providesConnectSdkFacadeIdPlusProvider;

    private Provider<ConstantsProvider> providesConstantsProvider;

    private Provider<ContactChangeWorkerFactory> providesContactChangeWorkerFactoryProvider;

    private Provider<ContactChangeWorkerScheduler> providesContactChangeWorkerSchedulerProvider;

    private Provider<ContactDetailsDomainConverter> providesContactDetailsDomainConverterProvider;

    private Provider<ContactMappingDao> providesContactMappingDaoProvider;

    /**
     * Holds a ContactMappingService built on ContactMappingDao. It is shared by Store,
     * SyncAnalysisService and MappingCleanupService.
     */
    private Provider<ContactMappingService> providesContactMappingsProvider;

    /**
     * The contact-sync library's ContactRepository, built from the Application. It is used only by
     * FetchContactsFromContainerInteractor.
     */
    private Provider<ContactRepository> providesContactRepositoryProvider;

    /**
     * The app-level app.repository.ContactRepository, a different type from the field above. It is
     * built on the Telenor REST service and returned by contactRepository().
     */
    private Provider<app.repository.ContactRepository> providesContactRepositoryProvider2;

    private Provider<ContactSyncSettingsDao> providesContactSyncSettingsDaoProvider;

    private Provider<ClearableCookieJar> providesCookieJarProvider;

    private Provider<CountryDomainConverter> providesCountryDomainConverterProvider;

    private Provider<CountryRepository> providesCountryRepositoryProvider;

    private Provider<CountrySettingsRepository> providesCountrySettingsRepositoryProvider;

    private Provider<CountryStorageRepository> providesCountryStorageRepositoryProvider;

    private Provider<CurrentCallRepository> providesCurrentCallRepositoryProvider;

    private Provider<DevInfService> providesDevInfServiceProvider;

    private Provider<DeviceRepository> providesDeviceRepositoryProvider;

    private Provider<EventDispatcherFirebase> providesEventTrackerFirebaseProvider;

    private Provider<EventDispatcherMagnet> providesEventTrackerMagnetProvider;

    private Provider<EventDispatcherMixpanel> providesEventTrackerMixpanelProvider;

    private Provider<EventTracker> providesEventTrackerProvider;

    private Provider<EventTrackerRepository> providesEventTrackerRepositoryProvider;

    private Provider<FetchContactContainersInteractor> providesFetchContactContainersInteractorProvider;

    private Provider<FetchContactsFromContainerInteractor> providesFetchContactsFromContainerInteractorProvider;

    private Provider<FetchRemoteConfigInteractor> providesFetchRemoteConfigInteractorProvider;

    private Provider<FirebaseAnalytics> providesFirebaseAnalyticsProvider;

    private Provider<FirebaseFacade> providesFirebaseFacadeProvider;

    private Provider<FirebaseMessagingSubscriptionService> providesFirebaseMessagingSubscriptionServiceProvider;

    private Provider<FirebaseRemoteConfig> providesFirebaseRemoteConfigProvider;

    private Provider<FirebaseRepository> providesFirebaseRepositoryProvider;

    private Provider<FirebaseResponseInteractor> providesFirebaseResponseInteractorProvider;

    private Provider<FolderService> providesFolderServiceProvider;

    private Provider<HashDao> providesHashDaoProvider;

    private Provider<HashStrategy> providesHashStrategyProvider;

    private Provider<HeaderInterceptor> providesHeaderInterceptorProvider;

    private Provider<HttpLoggingInterceptor> providesHttpLoggingInterceptorProvider;

    private Provider<ImageHashDao> providesImageHashDaoProvider;

    private Provider<ImageHashMappings> providesImageHashMappingsProvider;

    private Provider<InfobannerInteractor> providesInfobannerInteractorProvider;

    private Provider<JacksonConverterFactory> providesJacksonConverterFactoryProvider;

    private Provider<KotlinExecutor> providesKotlinExecutorProvider;

    private Provider<LogWorkerFactory> providesLogWorkerFactoryProvider;

    private Provider<LoginInteractor> providesLoginInteractorProvider;

    private Provider<LogoutInteractor> providesLogoutInteractorProvider;

    private Provider<LogoutInterceptor> providesLogoutInterceptorProvider;

    private Provider<LogoutObserver> providesLogoutObserverProvider;

    private Provider<LogoutPresenter> providesLogoutPresenterProvider;

    private Provider<LookupCallStatusRepository> providesLookupCallStatusRepositoryProvider;

    private Provider<LookupDao> providesLookupDaoProvider;

    private Provider<LookupDatabase> providesLookupDatabaseProvider;

    private Provider<LookupDomainConverter> providesLookupDomainConverterProvider;

    private Provider<LookupHistoryRepository> providesLookupHistoryRepositoryProvider;

    private Provider<LookupQueryRepository> providesLookupQueryRepositoryProvider;

    private Provider<LookupReportRepository> providesLookupReportRepositoryProvider;

    private Provider<MaintenanceWorkScheduler> providesMaintenanceWorkSchedulerProvider;

    private Provider<MaintenanceWorkerFactory> providesMaintenanceWorkerFactoryProvider;

    /**
     * Holds a MergeRepositoryLocal backed by SettingsStorage, returned by mergeRepositoryLocal().
     * The REST-backed MergeRepository lives in providesMergeRepositoryProvider.
     */
    private Provider<MergeRepositoryLocal> providesMergeContactsRepositoryProvider;

    private Provider<MergeRepository> providesMergeRepositoryProvider;

    private Provider<MessageHandlerDefault> providesMessageHandlerProvider;

    private Provider<MessageHandler> providesMessageHandlerProvider2;

    /**
     * Room Migration object from LookupModule. Its only use is in building the lookup database.
     */
    private Provider<Migration> providesMigration12Provider;

    private Provider<MixpanelAnalytics> providesMixpanelAnalyticsProvider;

    private Provider<NewsDomainConverter> providesNewsDomainConverterProvider;

    private Provider<NewsRepository> providesNewsRepositoryProvider;

    private Provider<NewsStatusRepository> providesNewsStatusRepositoryProvider;

    private Provider<NewsStorageRepository> providesNewsStorageRepositoryProvider;

    /**
     * NotificationManager from SyncLibraryModule. It is read only by the TelenorNorgeModule
     * binding in providesNotificationManagerProvider2.
     */
    private Provider<NotificationManager> providesNotificationManagerProvider;

    /**
     * The NotificationManager that AppNotificationManager and NotificationService receive. It is
     * derived from the Application and the SyncLibraryModule manager.
     */
    private Provider<NotificationManager> providesNotificationManagerProvider2;

    private Provider<NotificationService> providesNotificationServiceProvider;

    private Provider<ObjectMapper> providesObjectMapperProvider;

    private Provider<PackageReplacedMaintanenceService> providesPackageReplacedMaintanenceServiceProvider;

    private Provider<PendingIntentFactory> providesPendingIntentFactoryProvider;

    private Provider<PermissionConfig> providesPermissionConfigProvider;

    private Provider<PermissionInterface> providesPermissionInterfaceProvider;

    private Provider<PhoneNumberParser> providesPhoneNumberParserProvider;

    private Provider<PhoneNumberUtil> providesPhoneNumberUtilProvider;

    private Provider<PingSyncService> providesPingSyncServiceProvider;

    /**
     * Concrete post-sync service from SyncLibraryModule. It is used only to build the
     * TelenorNorgeModule binding below.
     */
    private Provider<PostSynchronizationServiceImpl> providesPostSynchronizationServiceProvider;

    /**
     * The PostSynchronizationService handed to SyncMLClient. It is built from the concrete
     * service, the Application and AppNotificationScheduler.
     */
    private Provider<PostSynchronizationService> providesPostSynchronizationServiceProvider2;

    private Provider<PowerManagerFacade> providesPowerManagerFacadeProvider;

    private Provider<PowerManager> providesPowerManagerProvider;

    private Provider<PreSynchronizationService> providesPreSynchronizationServiceProvider;

    private Provider<RegisterDeviceClient> providesRegisterDeviceClientProvider;

    private Provider<RegisterDeviceInteractor> providesRegisterDeviceInteractorProvider;

    private Provider<RemoteConfigRepository> providesRemoteConfigRepositoryProvider;

    private Provider<RemoteMessagingInterface> providesRemoteMessagingInterfaceProvider;

    /**
     * Despite the name, this yields a MobicalRepository. It is built from DeviceRepository, the
     * Mobical REST service and FirebaseFacade, and is shared by device registration, logging,
     * contact change, login, user-state and auto-sync bindings.
     */
    private Provider<MobicalRepository> providesRestClientProvider;

    /**
     * REST client carrying header, logout, logging, authenticating, tracking and safe-call
     * interceptors. Both the Mobical and the Telenor Norge REST services are built on it.
     */
    private Provider<OkHttpClient> providesRestOkHttpClientProvider;

    /**
     * Mobical Retrofit-style service built on the REST OkHttp client with Jackson and scalars
     * converters plus ConstantsProvider. Its only reader is MobicalRepository.
     */
    private Provider<RestServiceMobical> providesRestServiceMobicalProvider;

    /**
     * Telenor Norge REST service sharing the REST OkHttp client with the Mobical service. It backs
     * most app repositories created in initialize2().
     */
    private Provider<RestServiceTelenorNorge> providesRestServiceTelenorNorgeProvider;

    private Provider<SafeCallInterceptor> providesSafeCallInterceptorProvider;

    private Provider<SafeContactsRepository> providesSafeContactsRepositoryProvider;

    private Provider<ScalarsConverterFactory> providesScalarsConverterFactoryProvider;

    private Provider<SendUserStateInteractor> providesSendUserStateInteractorProvider;

    private Provider<SettingsSecureFacade> providesSettingSecureFacadeProvider;

    private Provider<SettingsInterface> providesSettingsInterfaceProvider;

    private Provider<SettingsModel> providesSettingsModelProvider;

    private Provider<SettingsStorage> providesSettingsStorageProvider;

    private Provider<SharedPreferences> providesSharedPreferencesProvider;

    private Provider<SmsInteractor> providesSmsInteractorProvider;

    private Provider<SmsPurchaseTrackInteractor> providesSmsPurchaseTrackingProvider;

    private Provider<Store> providesStoreProvider;

    private Provider<SubscriptionCheckWorkerFactory> providesSubscriptionCheckWorkerFactoryProvider;

    private Provider<SubscriptionCheckWorkerScheduler> providesSubscriptionCheckWorkerSchedulerProvider;

    private Provider<SubscriptionRepository> providesSubscriptionRepositoryProvider;

    private Provider<SyncAnalysisService> providesSyncAnalysisServiceProvider;

    /**
     * Sync database from SyncLibraryModule. Four DAO bindings derive from it: contact sync
     * settings, contact mapping, hash and image hash.
     */
    private Provider<SyncDatabase> providesSyncDatabaseProvider;

    private Provider<SyncHttpClient> providesSyncHttpClientProvider;

    private Provider<SyncLibraryMaintenance> providesSyncLibraryMaintenanceProvider;

    private Provider<SyncMLClient> providesSyncMLClientProvider;

    private Provider<SyncMLCommandListener> providesSyncMLCommandListenerProvider;

    private Provider<SyncMLState> providesSyncMLStateProvider;

    /**
     * Second OkHttpClient, built by TelenorNorgeModule with logging, logout, cookie-jar and
     * authenticating inputs. SyncServiceApi is its only consumer, so sync traffic and REST traffic
     * use separate clients that share those cached interceptors.
     */
    private Provider<OkHttpClient> providesSyncOkHttpClientProvider;

    /**
     * Concrete sync presenter over SyncStatusService. It is only read by the binding below.
     */
    private Provider<SyncPresenterImpl> providesSyncPresenterImplProvider;

    /**
     * The SyncPresenter returned by syncPresenter(). It combines the concrete presenter with
     * CheckSyncBlockedInteractor.
     */
    private Provider<SyncPresenter> providesSyncPresenterProvider;

    private Provider<SyncProgressSimulator> providesSyncProgressSimulatorProvider;

    private Provider<SyncRepository> providesSyncRepositoryProvider;

    private Provider<SyncRequestSizeService> providesSyncRequestSizeServiceProvider;

    private Provider<SyncResultTextService> providesSyncResultTextServiceProvider;

    private Provider<SyncServiceApi> providesSyncServiceApiProvider;

    private Provider<SyncSessionService> providesSyncSessionServiceProvider;

    private Provider<SyncSettingsDataStore> providesSyncSettingsDataStoreProvider;

    private Provider<SyncSettingsMigration> providesSyncSettingsMigrationProvider;

    private Provider<SyncStatusService> providesSyncStatusServiceProvider;

    private Provider<SyncThreadService> providesSyncThreadServiceProvider;

    private Provider<SyncWorkScheduler> providesSyncWorkSchedulerProvider;

    private Provider<SyncWorkerFactory> providesSyncWorkerFactoryProvider;

    private Provider<TelenorPremiumActivationObserver> providesTelenorActivationObserverProvider;

    private Provider<TokenManager> providesTokenManagerProvider;

    private Provider<TrackingInterceptor> providesTrackingInterceptorProvider;

    private Provider<UpdateAutoSyncInteractor> providesUpdateAutoSyncInteractorProvider;

    private Provider<UserRepository> providesUserRepositoryProvider;

    private Provider<UserSettingsRepository> providesUserSettingsRepositoryProvider;

    private Provider<UserStatePresenter> providesUserStatePresenterProvider;

    /**
     * Aggregate WorkerFactory over the sync, maintenance, log, subscription-check, contact-change
     * and app-notification worker factories. It is returned by workerFactory().
     */
    private Provider<WorkerFactory> providesWorkerFactoryProvider;

    private final TelenorNorgeComponentImpl telenorNorgeComponentImpl = this;

    /**
     * All wiring happens here, through two calls that must run in this order. DoubleCheck.provider
     * does not call get() on the provider it wraps, so construction leaves every binding
     * unresolved until an accessor or inject helper first asks for it.
     */
    private TelenorNorgeComponentImpl(LookupModule lookupModuleParam,
        TelenorNorgeModule telenorNorgeModuleParam, SyncLibraryModule syncLibraryModuleParam,
        BillingModule billingModuleParam, JobModule jobModuleParam,
        JobModuleTelenor jobModuleTelenorParam) {

      // initialize must run first because initialize2 reads fields it sets, such as
      // providesApplicationProvider, providesRestOkHttpClientProvider and
      // providesRemoteMessagingInterfaceProvider. In the reverse order those reads would see null.
      initialize(lookupModuleParam, telenorNorgeModuleParam, syncLibraryModuleParam, billingModuleParam, jobModuleParam, jobModuleTelenorParam);
      // Continues the wiring. Every field this call needs from the first half is already assigned.
      initialize2(lookupModuleParam, telenorNorgeModuleParam, syncLibraryModuleParam, billingModuleParam, jobModuleParam, jobModuleTelenorParam);

    }

    /**
     * Assigns the first half of the provider fields in dependency order. Each statement reads only
     * fields assigned by earlier statements. Moving a line above one of its inputs would pass null
     * into that factory, because the field is still at its default value.
     */
    private void initialize(final LookupModule lookupModuleParam,
        final TelenorNorgeModule telenorNorgeModuleParam,
        final SyncLibraryModule syncLibraryModuleParam,
        final BillingModule billingModuleParam, final JobModule jobModuleParam,
        final JobModuleTelenor jobModuleTelenorParam) {

      // No inputs beyond the module. The same executor instance is shared by the logout
      // interactor, both contact fetch interactors and the battery-optimization check.
      this.providesKotlinExecutorProvider = DoubleCheck.provider(SyncLibraryModule_ProvidesKotlinExecutorFactory.create(syncLibraryModuleParam));
      // Assigned early because most later bindings take the Application.
      this.providesApplicationProvider = DoubleCheck.provider(TelenorNorgeModule_ProvidesApplicationFactory.create(telenorNorgeModuleParam));
      // Assigned before the four DAO bindings that read it, the first of which comes next.
      this.providesSyncDatabaseProvider = DoubleCheck.provider(SyncLibraryModule_ProvidesSyncDatabaseFactory.create(syncLibraryModuleParam));
      this.providesContactSyncSettingsDaoProvider = DoubleCheck.provider(SyncLibraryModule_ProvidesContactSyncSettingsDaoFactory.create(syncLibraryModuleParam, this.providesSyncDatabaseProvider));
      // ConstantsProvider comes from BillingModule, not from SyncLibraryModule. It is consumed
      // widely and returned by constantsProvider(), and the same instance is injected into
      // BasicMaintenanceReceiver and SynchronizationAuthenticatorService.
      this.providesConstantsProvider = DoubleCheck.provider(BillingModule_ProvidesConstantsProviderFactory.create(billingModuleParam));
      // Takes the Application, the settings DAO and constants. It must precede the data store at
      // the next assignment of providesSyncSettingsDataStoreProvider, which receives this
      // migration.
      this.providesSyncSettingsMigrationProvider = DoubleCheck.provider(SyncLibraryModule_ProvidesSyncSettingsMigrationFactory.create(syncLibraryModuleParam, this.providesApplicationProvider, this.providesContactSyncSettingsDaoProvider, this.providesConstantsProvider));
      // Mixpanel analytics built from the Application. Besides feeding the dispatcher below, it is
      // passed to SettingsModel and returned by mixpanelAnalytics().
      this.providesMixpanelAnalyticsProvider = DoubleCheck.provider(TelenorNorgeModule_ProvidesMixpanelAnalyticsFactory.create(telenorNorgeModuleParam, this.providesApplicationProvider));
      this.providesEventTrackerMixpanelProvider = DoubleCheck.provider(TelenorNorgeModule_ProvidesEventTrackerMixpanelFactory.create(telenorNorgeModuleParam, this.providesMixpanelAnalyticsProvider));
      // Firebase analytics and its dispatcher form the second branch that EventTracker combines
      // with the Mixpanel dispatcher.
      this.providesFirebaseAnalyticsProvider = DoubleCheck.provider(SyncLibraryModule_ProvidesFirebaseAnalyticsFactory.create(syncLibraryModuleParam, this.providesApplicationProvider));
      this.providesEventTrackerFirebaseProvider = DoubleCheck.provider(SyncLibraryModule_ProvidesEventTrackerFirebaseFactory.create(syncLibraryModuleParam, this.providesFirebaseAnalyticsProvider));
      // Worked example: the first eventTracker() call makes this provider ask its factory for an
      // instance. Any Application, EventDispatcherMixpanel or EventDispatcherFirebase the factory
      // draws comes from the cached providers above. Both dispatchers trace back to the same
      // single Application, and a second eventTracker() call returns the identical EventTracker.
      this.providesEventTrackerProvider = DoubleCheck.provider(TelenorNorgeModule_ProvidesEventTrackerFactory.create(telenorNorgeModuleParam, this.providesApplicationProvider, this.providesEventTrackerMixpanelProvider, this.providesEventTrackerFirebaseProvider));
      // Central settings store, built from the Application, the migration and the event tracker.
      // It is one of the most widely passed bindings, reaching logout, sync session, repositories,
      // workers and several injected fields.
      this.providesSyncSettingsDataStoreProvider = DoubleCheck.provider(SyncLibraryModule_ProvidesSyncSettingsDataStoreFactory.create(syncLibraryModuleParam, this.providesApplicationProvider, this.providesSyncSettingsMigrationProvider, this.providesEventTrackerProvider));
      // SettingsInterface from SyncLibraryModule, distinct from SettingsStorage below. It feeds
      // DeviceRepository, remote config, the fetch-remote-config interactor and the Mobical
      // message handler.
      this.providesSettingsInterfaceProvider = DoubleCheck.provider(SyncLibraryModule_ProvidesSettingsInterfaceFactory.create(syncLibraryModuleParam, this.providesApplicationProvider));
      this.providesSharedPreferencesProvider = DoubleCheck.provider(TelenorNorgeModule_ProvidesSharedPreferencesFactory.create(telenorNorgeModuleParam, this.providesApplicationProvider));
      // SettingsStorage over the app SharedPreferences. It backs the Firebase repository, the
      // current-call repository and the app-local repositories for app settings, country, merge,
      // safe contacts and news.
      this.providesSettingsStorageProvider = DoubleCheck.provider(TelenorNorgeModule_ProvidesSettingsStorageFactory.create(telenorNorgeModuleParam, this.providesSharedPreferencesProvider));
      this.providesFirebaseRepositoryProvider = DoubleCheck.provider(SyncLibraryModule_ProvidesFirebaseRepositoryFactory.create(syncLibraryModuleParam, this.providesSettingsStorageProvider));
      this.providesFirebaseMessagingSubscriptionServiceProvider = DoubleCheck.provider(SyncLibraryModule_ProvidesFirebaseMessagingSubscriptionServiceFactory.create(syncLibraryModuleParam));
      // Combines the Firebase repository with the messaging subscription service. It reaches
      // DeviceRepository and MobicalRepository and is returned by firebaseFacade().
      this.providesFirebaseFacadeProvider = DoubleCheck.provider(SyncLibraryModule_ProvidesFirebaseFacadeFactory.create(syncLibraryModuleParam, this.providesFirebaseRepositoryProvider, this.providesFirebaseMessagingSubscriptionServiceProvider));
      // DeviceRepository, built from the Application, SettingsInterface, FirebaseFacade and
      // constants. The REST header interceptor, sync session, DevInf service and many Telenor
      // repositories read it.
      this.providesDeviceRepositoryProvider = DoubleCheck.provider(SyncLibraryModule_ProvidesDeviceRepositoryFactory.create(syncLibraryModuleParam, this.providesApplicationProvider, this.providesSettingsInterfaceProvider, this.providesFirebaseFacadeProvider, this.providesConstantsProvider));
      // SettingsModel, built from the Application and Mixpanel analytics. It is the source of the
      // connect settings store and of the caller-id subscription repository, and it wraps both
      // Telenor-specific check interactors.
      this.providesSettingsModelProvider = DoubleCheck.provider(TelenorNorgeModule_ProvidesSettingsModelFactory.create(telenorNorgeModuleParam, this.providesApplicationProvider, this.providesMixpanelAnalyticsProvider));
      this.providesAccessTokenRepositoryProvider = DoubleCheck.provider(TelenorNorgeModule_ProvidesAccessTokenRepositoryFactory.create(telenorNorgeModuleParam, this.providesSettingsModelProvider));
      this.providesConnectSdkFacadeIdPlusProvider = DoubleCheck.provider(TelenorNorgeModule_ProvidesConnectSdkFacadeIdPlusFactory.create(telenorNorgeModuleParam, this.providesApplicationProvider, this.providesEventTrackerProvider));
      // ConnectApiManager wraps the ID+ SDK facade. TokenManager is built from it later, so login,
      // logout and token refresh share one manager instance.
      this.providesConnectApiManagerProvider = DoubleCheck.provider(TelenorNorgeModule_ProvidesConnectApiManagerFactory.create(telenorNorgeModuleParam, this.providesConnectSdkFacadeIdPlusProvider));
      this.providesSyncWorkSchedulerProvider = DoubleCheck.provider(JobModule_ProvidesSyncWorkSchedulerFactory.create(jobModuleParam, this.providesApplicationProvider));
      // Auto-sync updater over the data store, the sync work scheduler and the event tracker. The
      // logout interactor receives it.
      this.providesUpdateAutoSyncInteractorProvider = DoubleCheck.provider(SyncLibraryModule_ProvidesUpdateAutoSyncInteractorFactory.create(syncLibraryModuleParam, this.providesSyncSettingsDataStoreProvider, this.providesSyncWorkSchedulerProvider, this.providesEventTrackerProvider));
      this.providesAccountManagerServiceProvider = DoubleCheck.provider(SyncLibraryModule_ProvidesAccountManagerServiceFactory.create(syncLibraryModuleParam, this.providesApplicationProvider, this.providesConstantsProvider));
      this.providesContactChangeWorkerSchedulerProvider = DoubleCheck.provider(JobModule_ProvidesContactChangeWorkerSchedulerFactory.create(jobModuleParam, this.providesApplicationProvider));
      // LogoutInteractor, built from nine inputs: executor, data store, device repository, connect
      // settings store, connect API manager, auto-sync updater, account manager service, contact
      // change scheduler and event tracker. All of them must already be assigned above.
      this.providesLogoutInteractorProvider = DoubleCheck.provider(TelenorNorgeModule_ProvidesLogoutInteractorFactory.create(telenorNorgeModuleParam, this.providesKotlinExecutorProvider, this.providesSyncSettingsDataStoreProvider, this.providesDeviceRepositoryProvider, this.providesAccessTokenRepositoryProvider, this.providesConnectApiManagerProvider, this.providesUpdateAutoSyncInteractorProvider, this.providesAccountManagerServiceProvider, this.providesContactChangeWorkerSchedulerProvider, this.providesEventTrackerProvider));
      this.providesNotificationManagerProvider = DoubleCheck.provider(SyncLibraryModule_ProvidesNotificationManagerFactory.create(syncLibraryModuleParam, this.providesApplicationProvider));
      // The TelenorNorgeModule manager is built from the SyncLibraryModule manager assigned just
      // above, so that one must come first.
      this.providesNotificationManagerProvider2 = DoubleCheck.provider(TelenorNorgeModule_ProvidesNotificationManagerFactory.create(telenorNorgeModuleParam, this.providesApplicationProvider, this.providesNotificationManagerProvider));
      this.providesPendingIntentFactoryProvider = DoubleCheck.provider(TelenorNorgeModule_ProvidesPendingIntentFactoryFactory.create(telenorNorgeModuleParam));
      // AppNotificationManager, built from the Application, the TelenorNorgeModule
      // NotificationManager, constants, PendingIntentFactory and the event tracker. It is shared
      // by the logout observer, workers, the message handler, CheckSubscriptionJob and four
      // injected framework classes.
      this.providesAppNotificationManagerProvider = DoubleCheck.provider(SyncLibraryModule_ProvidesAppNotificationManagerFactory.create(syncLibraryModuleParam, this.providesApplicationProvider, this.providesNotificationManagerProvider2, this.providesConstantsProvider, this.providesPendingIntentFactoryProvider, this.providesEventTrackerProvider));
      this.providesLogoutObserverProvider = DoubleCheck.provider(TelenorNorgeModule_ProvidesLogoutObserverFactory.create(telenorNorgeModuleParam, this.providesApplicationProvider, this.providesAppNotificationManagerProvider));
      // LogoutPresenter must be assigned before the logout interceptor further down, which takes
      // it as input. It is also returned by logoutPresenter().
      this.providesLogoutPresenterProvider = DoubleCheck.provider(TelenorNorgeModule_ProvidesLogoutPresenterFactory.create(telenorNorgeModuleParam, this.providesLogoutInteractorProvider, this.providesLogoutObserverProvider, this.providesSyncSettingsDataStoreProvider));
      this.providesContactMappingDaoProvider = DoubleCheck.provider(SyncLibraryModule_ProvidesContactMappingDaoFactory.create(syncLibraryModuleParam, this.providesSyncDatabaseProvider));
      this.providesContactMappingsProvider = DoubleCheck.provider(SyncLibraryModule_ProvidesContactMappingsFactory.create(syncLibraryModuleParam, this.providesContactMappingDaoProvider));
      // Store takes the Application and ContactMappingService, and is in turn read by the command
      // listener and SyncMLState.
      this.providesStoreProvider = DoubleCheck.provider(SyncLibraryModule_ProvidesStoreFactory.create(syncLibraryModuleParam, this.providesApplicationProvider, this.providesContactMappingsProvider));
      this.providesSyncProgressSimulatorProvider = DoubleCheck.provider(SyncLibraryModule_ProvidesSyncProgressSimulatorFactory.create(syncLibraryModuleParam));
      // SyncStatusService wraps the progress simulator. It is shared by the SyncML chain,
      // post-sync, the sync worker factory, the sync presenter and ContactSyncService.
      this.providesSyncStatusServiceProvider = DoubleCheck.provider(SyncLibraryModule_ProvidesSyncStatusServiceFactory.create(syncLibraryModuleParam, this.providesSyncProgressSimulatorProvider));
      this.providesSyncMLCommandListenerProvider = DoubleCheck.provider(SyncLibraryModule_ProvidesSyncMLCommandListenerFactory.create(syncLibraryModuleParam, this.providesStoreProvider, this.providesSyncStatusServiceProvider));
      this.providesHashDaoProvider = DoubleCheck.provider(SyncLibraryModule_ProvidesHashDaoFactory.create(syncLibraryModuleParam, this.providesSyncDatabaseProvider));
      this.providesHashStrategyProvider = DoubleCheck.provider(SyncLibraryModule_ProvidesHashStrategyFactory.create(syncLibraryModuleParam, this.providesHashDaoProvider));
      this.providesImageHashDaoProvider = DoubleCheck.provider(SyncLibraryModule_ProvidesImageHashDaoFactory.create(syncLibraryModuleParam, this.providesSyncDatabaseProvider));
      this.providesImageHashMappingsProvider = DoubleCheck.provider(SyncLibraryModule_ProvidesImageHashMappingsFactory.create(syncLibraryModuleParam, this.providesImageHashDaoProvider));
      // SyncAnalysisService combines the hash strategy, image hash mappings, contact mappings, the
      // event tracker and the Application. Both SyncMLState and the contact change worker factory
      // read it.
      this.providesSyncAnalysisServiceProvider = DoubleCheck.provider(SyncLibraryModule_ProvidesSyncAnalysisServiceFactory.create(syncLibraryModuleParam, this.providesApplicationProvider, this.providesHashStrategyProvider, this.providesEventTrackerProvider, this.providesContactMappingsProvider, this.providesImageHashMappingsProvider));
      this.providesFolderServiceProvider = DoubleCheck.provider(SyncLibraryModule_ProvidesFolderServiceFactory.create(syncLibraryModuleParam, this.providesApplicationProvider, this.providesAccountManagerServiceProvider));
      this.providesHttpLoggingInterceptorProvider = DoubleCheck.provider(SyncLibraryModule_ProvidesHttpLoggingInterceptorFactory.create(syncLibraryModuleParam, this.providesConstantsProvider));
      // The logout interceptor reads providesLogoutPresenterProvider, so the presenter assignment
      // above must stay earlier. The same cached interceptor goes into both OkHttp clients.
      this.providesLogoutInterceptorProvider = DoubleCheck.provider(SyncLibraryModule_ProvidesLogoutInterceptorFactory.create(syncLibraryModuleParam, this.providesLogoutPresenterProvider, this.providesEventTrackerProvider, this.providesSyncSettingsDataStoreProvider));
      this.providesCookieJarProvider = DoubleCheck.provider(SyncLibraryModule_ProvidesCookieJarFactory.create(syncLibraryModuleParam));
      this.providesTokenManagerProvider = DoubleCheck.provider(TelenorNorgeModule_ProvidesTokenManagerFactory.create(telenorNorgeModuleParam, this.providesConnectApiManagerProvider));
      // The authenticating interceptor needs the connect settings store and TokenManager, so it
      // comes after both.
      this.providesAuthenticatingInterceptorProvider = DoubleCheck.provider(TelenorNorgeModule_ProvidesAuthenticatingInterceptorFactory.create(telenorNorgeModuleParam, this.providesAccessTokenRepositoryProvider, this.providesTokenManagerProvider, this.providesEventTrackerProvider));
      // Sync-side OkHttpClient. Unlike the REST client further down, it also takes the cookie jar.
      this.providesSyncOkHttpClientProvider = DoubleCheck.provider(TelenorNorgeModule_ProvidesSyncOkHttpClientFactory.create(telenorNorgeModuleParam, this.providesHttpLoggingInterceptorProvider, this.providesLogoutInterceptorProvider, this.providesCookieJarProvider, this.providesAuthenticatingInterceptorProvider));
      this.providesJacksonConverterFactoryProvider = DoubleCheck.provider(SyncLibraryModule_ProvidesJacksonConverterFactoryFactory.create(syncLibraryModuleParam));
      this.providesScalarsConverterFactoryProvider = DoubleCheck.provider(SyncLibraryModule_ProvidesScalarsConverterFactoryFactory.create(syncLibraryModuleParam));
      // SyncServiceApi, built over the sync OkHttp client with Jackson and scalars converters.
      // Ping, client-error reporting and SyncHttpClient all share it.
      this.providesSyncServiceApiProvider = DoubleCheck.provider(SyncLibraryModule_ProvidesSyncServiceApiFactory.create(syncLibraryModuleParam, this.providesSyncOkHttpClientProvider, this.providesJacksonConverterFactoryProvider, this.providesScalarsConverterFactoryProvider));
      this.providesPingSyncServiceProvider = DoubleCheck.provider(SyncLibraryModule_ProvidesPingSyncServiceFactory.create(syncLibraryModuleParam, this.providesSyncServiceApiProvider));
      // SyncMLState, built from analysis, folder, account manager, store, status and ping
      // services. It must follow every one of those assignments.
      this.providesSyncMLStateProvider = DoubleCheck.provider(SyncLibraryModule_ProvidesSyncMLStateFactory.create(syncLibraryModuleParam, this.providesSyncAnalysisServiceProvider, this.providesFolderServiceProvider, this.providesAccountManagerServiceProvider, this.providesStoreProvider, this.providesSyncStatusServiceProvider, this.providesPingSyncServiceProvider));
      this.providesSyncRequestSizeServiceProvider = DoubleCheck.provider(SyncLibraryModule_ProvidesSyncRequestSizeServiceFactory.create(syncLibraryModuleParam, this.providesApplicationProvider));
      this.providesDevInfServiceProvider = DoubleCheck.provider(SyncLibraryModule_ProvidesDevInfServiceFactory.create(syncLibraryModuleParam, this.providesDeviceRepositoryProvider));
      // Sync session service, built from request-size service, data store, device repository,
      // DevInf service and event tracker. SyncMLClient and the post-sync service both read it.
      this.providesSyncSessionServiceProvider = DoubleCheck.provider(SyncLibraryModule_ProvidesSyncSessionServiceFactory.create(syncLibraryModuleParam, this.providesSyncRequestSizeServiceProvider, this.providesSyncSettingsDataStoreProvider, this.providesDeviceRepositoryProvider, this.providesDevInfServiceProvider, this.providesEventTrackerProvider));
      this.providesPreSynchronizationServiceProvider = DoubleCheck.provider(TelenorNorgeModule_ProvidesPreSynchronizationServiceFactory.create(telenorNorgeModuleParam, this.providesApplicationProvider));
      this.providesClientErrorServiceProvider = DoubleCheck.provider(SyncLibraryModule_ProvidesClientErrorServiceFactory.create(syncLibraryModuleParam, this.providesSyncServiceApiProvider, this.providesEventTrackerProvider));
      this.providesAppNotificationSchedulerProvider = DoubleCheck.provider(SyncLibraryModule_ProvidesAppNotificationSchedulerFactory.create(syncLibraryModuleParam, this.providesEventTrackerProvider));
      this.providesPostSynchronizationServiceProvider = DoubleCheck.provider(SyncLibraryModule_ProvidesPostSynchronizationServiceFactory.create(syncLibraryModuleParam, this.providesApplicationProvider, this.providesAccountManagerServiceProvider, this.providesSyncSessionServiceProvider, this.providesClientErrorServiceProvider, this.providesSyncStatusServiceProvider, this.providesContactChangeWorkerSchedulerProvider, this.providesAppNotificationSchedulerProvider));
      // The TelenorNorgeModule post-sync binding wraps the concrete service assigned just above,
      // and it is the one SyncMLClient receives.
      this.providesPostSynchronizationServiceProvider2 = DoubleCheck.provider(TelenorNorgeModule_ProvidesPostSynchronizationServiceFactory.create(telenorNorgeModuleParam, this.providesApplicationProvider, this.providesPostSynchronizationServiceProvider, this.providesAppNotificationSchedulerProvider));
      this.providesBackoffServiceProvider = DoubleCheck.provider(SyncLibraryModule_ProvidesBackoffServiceFactory.create(syncLibraryModuleParam));
      this.providesSyncHttpClientProvider = DoubleCheck.provider(SyncLibraryModule_ProvidesSyncHttpClientFactory.create(syncLibraryModuleParam, this.providesSyncServiceApiProvider, this.providesCookieJarProvider, this.providesEventTrackerProvider, this.providesBackoffServiceProvider));
      // SyncMLClient gathers the command listener, state, session, pre- and post-sync services,
      // the HTTP client and the status service. The thread service below is its only consumer.
      this.providesSyncMLClientProvider = DoubleCheck.provider(SyncLibraryModule_ProvidesSyncMLClientFactory.create(syncLibraryModuleParam, this.providesSyncMLCommandListenerProvider, this.providesSyncMLStateProvider, this.providesSyncSessionServiceProvider, this.providesPreSynchronizationServiceProvider, this.providesPostSynchronizationServiceProvider2, this.providesSyncHttpClientProvider, this.providesSyncStatusServiceProvider));
      // SyncThreadService over SyncMLClient. AutoSyncService and ContactSyncService receive it, so
      // resolving either pulls in the whole SyncML chain on first use.
      this.providesSyncThreadServiceProvider = DoubleCheck.provider(SyncLibraryModule_ProvidesSyncThreadServiceFactory.create(syncLibraryModuleParam, this.providesSyncMLClientProvider));
      this.providesFirebaseRemoteConfigProvider = DoubleCheck.provider(TelenorNorgeModule_ProvidesFirebaseRemoteConfigFactory.create(telenorNorgeModuleParam));
      // Remote config repository over Firebase Remote Config and SettingsInterface. The
      // infobanner, version check, subscription-required query and remoteConfigRepository() share
      // it.
      this.providesRemoteConfigRepositoryProvider = DoubleCheck.provider(SyncLibraryModule_ProvidesRemoteConfigRepositoryFactory.create(syncLibraryModuleParam, this.providesFirebaseRemoteConfigProvider, this.providesSettingsInterfaceProvider));
      this.providesInfobannerInteractorProvider = DoubleCheck.provider(TelenorNorgeModule_ProvidesInfobannerInteractorFactory.create(telenorNorgeModuleParam, this.providesRemoteConfigRepositoryProvider));
      this.providesCheckVersionInteractorProvider = DoubleCheck.provider(SyncLibraryModule_ProvidesCheckVersionInteractorFactory.create(syncLibraryModuleParam, this.providesApplicationProvider, this.providesRemoteConfigRepositoryProvider));
      // Sync-blocked check, built from the infobanner and version interactors plus the event
      // tracker. AutoSyncService, the sync presenter and checkSyncBlockedInteractor() share it.
      this.providesCheckSyncBlockedInteractorProvider = DoubleCheck.provider(SyncLibraryModule_ProvidesCheckSyncBlockedInteractorFactory.create(syncLibraryModuleParam, this.providesInfobannerInteractorProvider, this.providesCheckVersionInteractorProvider, this.providesEventTrackerProvider));
      this.providesPermissionConfigProvider = DoubleCheck.provider(TelenorNorgeModule_ProvidesPermissionConfigFactory.create(telenorNorgeModuleParam));
      // PermissionInterface, built from PermissionConfig and the Application. Auto sync,
      // maintenance, the contact change worker, CheckSubscriptionJob and LookupOverlayService
      // receive it.
      this.providesPermissionInterfaceProvider = DoubleCheck.provider(SyncLibraryModule_ProvidesPermissionInterfaceFactory.create(syncLibraryModuleParam, this.providesPermissionConfigProvider, this.providesApplicationProvider));
      this.providesActivityManagerProvider = DoubleCheck.provider(SyncLibraryModule_ProvidesActivityManagerFactory.create(syncLibraryModuleParam, this.providesApplicationProvider));
      this.providesActivityManagerFacadeProvider = DoubleCheck.provider(SyncLibraryModule_ProvidesActivityManagerFacadeFactory.create(syncLibraryModuleParam, this.providesActivityManagerProvider));
      this.providesPowerManagerProvider = DoubleCheck.provider(SyncLibraryModule_ProvidesPowerManagerFactory.create(syncLibraryModuleParam, this.providesApplicationProvider));
      this.providesPowerManagerFacadeProvider = DoubleCheck.provider(SyncLibraryModule_ProvidesPowerManagerFacadeFactory.create(syncLibraryModuleParam, this.providesPowerManagerProvider, this.providesApplicationProvider));
      this.providesBatteryOptimizationRepositoryImplProvider = DoubleCheck.provider(SyncLibraryModule_ProvidesBatteryOptimizationRepositoryImplFactory.create(syncLibraryModuleParam, this.providesActivityManagerFacadeProvider, this.providesPowerManagerFacadeProvider));
      this.providesSettingSecureFacadeProvider = DoubleCheck.provider(SyncLibraryModule_ProvidesSettingSecureFacadeFactory.create(syncLibraryModuleParam, this.providesApplicationProvider));
      this.providesBatteryOptimizationRepositorySonyProvider = DoubleCheck.provider(SyncLibraryModule_ProvidesBatteryOptimizationRepositorySonyFactory.create(syncLibraryModuleParam, this.providesBatteryOptimizationRepositoryImplProvider, this.providesSettingSecureFacadeProvider));
      // The combined repository takes the concrete repository and the Sony variant, so both must
      // be assigned before this line.
      this.providesBatteryOptimizationRepositoryProvider = DoubleCheck.provider(SyncLibraryModule_ProvidesBatteryOptimizationRepositoryFactory.create(syncLibraryModuleParam, this.providesBatteryOptimizationRepositoryImplProvider, this.providesBatteryOptimizationRepositorySonyProvider));
      this.providesBuildVersionProvider = DoubleCheck.provider(SyncLibraryModule_ProvidesBuildVersionProviderFactory.create(syncLibraryModuleParam));
      // AutoSyncService, built from the thread service, the blocked check, permissions, the
      // battery repository, the event tracker and BuildVersionProvider. The sync worker factory is
      // its consumer.
      this.providesAutoSyncServiceProvider = DoubleCheck.provider(JobModule_ProvidesAutoSyncServiceFactory.create(jobModuleParam, this.providesSyncThreadServiceProvider, this.providesCheckSyncBlockedInteractorProvider, this.providesPermissionInterfaceProvider, this.providesBatteryOptimizationRepositoryProvider, this.providesEventTrackerProvider, this.providesBuildVersionProvider));
      this.providesAppNotificationPayloadManagerProvider = DoubleCheck.provider(SyncLibraryModule_ProvidesAppNotificationPayloadManagerFactory.create(syncLibraryModuleParam, this.providesApplicationProvider));
      this.providesAppNotificationPayloadManagerProvider2 = DoubleCheck.provider(TelenorNorgeModule_ProvidesAppNotificationPayloadManagerFactory.create(telenorNorgeModuleParam, this.providesAppNotificationPayloadManagerProvider));
      this.providesNotificationServiceProvider = DoubleCheck.provider(SyncLibraryModule_ProvidesNotificationServiceFactory.create(syncLibraryModuleParam, this.providesApplicationProvider, this.providesNotificationManagerProvider2, this.providesConstantsProvider));
      // Sync worker factory, built from AutoSyncService, notification manager and payload manager,
      // NotificationService, the status service and the event tracker.
      this.providesSyncWorkerFactoryProvider = DoubleCheck.provider(JobModule_ProvidesSyncWorkerFactoryFactory.create(jobModuleParam, this.providesAutoSyncServiceProvider, this.providesAppNotificationManagerProvider, this.providesAppNotificationPayloadManagerProvider2, this.providesNotificationServiceProvider, this.providesSyncStatusServiceProvider, this.providesEventTrackerProvider));
      this.providesSyncLibraryMaintenanceProvider = DoubleCheck.provider(TelenorNorgeModule_ProvidesSyncLibraryMaintenanceFactory.create(telenorNorgeModuleParam, this.providesApplicationProvider, this.providesPermissionInterfaceProvider, this.providesConstantsProvider));
      this.providesHeaderInterceptorProvider = DoubleCheck.provider(SyncLibraryModule_ProvidesHeaderInterceptorFactory.create(syncLibraryModuleParam, this.providesDeviceRepositoryProvider));
      this.providesTrackingInterceptorProvider = DoubleCheck.provider(SyncLibraryModule_ProvidesTrackingInterceptorFactory.create(syncLibraryModuleParam, this.providesEventTrackerProvider));
      this.providesSafeCallInterceptorProvider = DoubleCheck.provider(SyncLibraryModule_ProvidesSafeCallInterceptorFactory.create(syncLibraryModuleParam, this.providesEventTrackerProvider));
      // REST OkHttpClient, built from six interceptors. Three of them (logout, logging,
      // authenticating) are the same cached instances given to the sync client.
      this.providesRestOkHttpClientProvider = DoubleCheck.provider(SyncLibraryModule_ProvidesRestOkHttpClientFactory.create(syncLibraryModuleParam, this.providesHeaderInterceptorProvider, this.providesLogoutInterceptorProvider, this.providesHttpLoggingInterceptorProvider, this.providesAuthenticatingInterceptorProvider, this.providesTrackingInterceptorProvider, this.providesSafeCallInterceptorProvider));
      this.providesRestServiceMobicalProvider = DoubleCheck.provider(SyncLibraryModule_ProvidesRestServiceMobicalFactory.create(syncLibraryModuleParam, this.providesRestOkHttpClientProvider, this.providesJacksonConverterFactoryProvider, this.providesScalarsConverterFactoryProvider, this.providesConstantsProvider));
      // MobicalRepository combines DeviceRepository, the Mobical REST service and FirebaseFacade.
      // Many initialize2 bindings read this field.
      this.providesRestClientProvider = DoubleCheck.provider(SyncLibraryModule_ProvidesRestClientFactory.create(syncLibraryModuleParam, this.providesDeviceRepositoryProvider, this.providesRestServiceMobicalProvider, this.providesFirebaseFacadeProvider));
      this.providesRegisterDeviceClientProvider = DoubleCheck.provider(SyncLibraryModule_ProvidesRegisterDeviceClientFactory.create(syncLibraryModuleParam, this.providesRestClientProvider, this.providesFirebaseMessagingSubscriptionServiceProvider));
      this.providesRegisterDeviceInteractorProvider = DoubleCheck.provider(TelenorNorgeModule_ProvidesRegisterDeviceInteractorFactory.create(telenorNorgeModuleParam, this.providesRegisterDeviceClientProvider));
      // Built from BillingModule alone. It sits at the end of initialize because initialize2
      // starts by reading it for the Telenor activation observer.
      this.providesRemoteMessagingInterfaceProvider = DoubleCheck.provider(BillingModule_ProvidesRemoteMessagingInterfaceFactory.create(billingModuleParam));
    }

    /**
     * Assigns the remaining provider fields. It relies on every field set by initialize, and
     * within this method each statement again reads only fields assigned earlier.
     */
    private void initialize2(final LookupModule lookupModuleParam,
        final TelenorNorgeModule telenorNorgeModuleParam,
        final SyncLibraryModule syncLibraryModuleParam,
        final BillingModule billingModuleParam, final JobModule jobModuleParam,
        final JobModuleTelenor jobModuleTelenorParam) {

      // The subscription check scheduler from JobModuleTelenor is read by the activation observer
      // and by PackageReplacedMaintanenceService.
      this.providesSubscriptionCheckWorkerSchedulerProvider = DoubleCheck.provider(JobModuleTelenor_ProvidesSubscriptionCheckWorkerSchedulerFactory.create(jobModuleTelenorParam, this.providesApplicationProvider));
      this.providesTelenorActivationObserverProvider = DoubleCheck.provider(BillingModule_ProvidesTelenorActivationObserverFactory.create(billingModuleParam, this.providesRemoteMessagingInterfaceProvider, this.providesSubscriptionCheckWorkerSchedulerProvider));
      // The caller-id subscription repository depends on the activation observer just assigned,
      // which in turn depends on remote messaging from initialize.
      this.providesCallerIdSubscriptionRepositoryProvider = DoubleCheck.provider(BillingModule_ProvidesCallerIdSubscriptionRepositoryFactory.create(billingModuleParam, this.providesSettingsModelProvider, this.providesTelenorActivationObserverProvider));
      // Telenor REST service on the shared REST OkHttp client. The factory receives the scalars
      // converter before Jackson, the reverse of the Mobical service's argument order.
      this.providesRestServiceTelenorNorgeProvider = DoubleCheck.provider(TelenorNorgeModule_ProvidesRestServiceTelenorNorgeFactory.create(telenorNorgeModuleParam, this.providesRestOkHttpClientProvider, this.providesScalarsConverterFactoryProvider, this.providesJacksonConverterFactoryProvider, this.providesConstantsProvider));
      this.providesUserSettingsRepositoryProvider = DoubleCheck.provider(TelenorNorgeModule_ProvidesUserSettingsRepositoryFactory.create(telenorNorgeModuleParam, this.providesApplicationProvider, this.providesRestServiceTelenorNorgeProvider, this.providesSyncSettingsDataStoreProvider));
      this.providesCallerIDSettingsInteractorProvider = DoubleCheck.provider(BillingModule_ProvidesCallerIDSettingsInteractorFactory.create(billingModuleParam, this.providesCallerIdSubscriptionRepositoryProvider, this.providesUserSettingsRepositoryProvider, this.providesEventTrackerProvider));
      // Package-replaced maintenance, built from MobicalRepository, device registration, the data
      // store, the account manager, caller-id settings and the subscription check scheduler.
      this.providesPackageReplacedMaintanenceServiceProvider = DoubleCheck.provider(TelenorNorgeModule_ProvidesPackageReplacedMaintanenceServiceFactory.create(telenorNorgeModuleParam, this.providesRestClientProvider, this.providesRegisterDeviceInteractorProvider, this.providesSyncSettingsDataStoreProvider, this.providesAccountManagerServiceProvider, this.providesCallerIDSettingsInteractorProvider, this.providesSubscriptionCheckWorkerSchedulerProvider));
      // The maintenance worker factory pairs SyncLibraryMaintenance from initialize with the
      // package-replaced service just assigned.
      this.providesMaintenanceWorkerFactoryProvider = DoubleCheck.provider(JobModule_ProvidesMaintenanceWorkerFactoryFactory.create(jobModuleParam, this.providesSyncLibraryMaintenanceProvider, this.providesPackageReplacedMaintanenceServiceProvider));
      this.providesLogWorkerFactoryProvider = DoubleCheck.provider(JobModule_ProvidesLogWorkerFactoryFactory.create(jobModuleParam, this.providesApplicationProvider, this.providesSyncSettingsDataStoreProvider, this.providesRestClientProvider, this.providesEventTrackerProvider));
      this.providesCheckRequireSubscriptionInteractorProvider = DoubleCheck.provider(BillingModule_ProvidesCheckRequireSubscriptionInteractorFactory.create(billingModuleParam, this.providesRemoteConfigRepositoryProvider));
      this.providesBillingDomainConverterProvider = DoubleCheck.provider(BillingModule_ProvidesBillingDomainConverterFactory.create(billingModuleParam));
      this.providesSubscriptionRepositoryProvider = DoubleCheck.provider(TelenorNorgeModule_ProvidesSubscriptionRepositoryFactory.create(telenorNorgeModuleParam, this.providesApplicationProvider, this.providesRestServiceTelenorNorgeProvider, this.providesSyncSettingsDataStoreProvider, this.providesDeviceRepositoryProvider));
      this.providesCheckSubscriptionExistsInteractorTelenorProvider = DoubleCheck.provider(BillingModule_ProvidesCheckSubscriptionExistsInteractorTelenorFactory.create(billingModuleParam, this.providesBillingDomainConverterProvider, this.providesRemoteConfigRepositoryProvider, this.providesCallerIdSubscriptionRepositoryProvider, this.providesSubscriptionRepositoryProvider));
      this.providesCheckSubscriptionInteractorProvider = DoubleCheck.provider(BillingModule_ProvidesCheckSubscriptionInteractorFactory.create(billingModuleParam));
      this.providesCheckActiveSubscriptionInteractorProvider = DoubleCheck.provider(BillingModule_ProvidesCheckActiveSubscriptionInteractorFactory.create(billingModuleParam));
      this.providesBillingKeyHolderProvider = DoubleCheck.provider(BillingModule_ProvidesBillingKeyHolderFactory.create(billingModuleParam));
      this.providesBillingApiProvider = DoubleCheck.provider(BillingModule_ProvidesBillingApiFactory.create(billingModuleParam, this.providesApplicationProvider, this.providesBillingDomainConverterProvider, this.providesBillingKeyHolderProvider));
      // Play Store subscription lookup. It needs the two query interactors and BillingApi assigned
      // just above.
      this.providesCheckSubscriptionExistsInteractorPlaystoreProvider = DoubleCheck.provider(BillingModule_ProvidesCheckSubscriptionExistsInteractorPlaystoreFactory.create(billingModuleParam, this.providesCheckSubscriptionInteractorProvider, this.providesCheckActiveSubscriptionInteractorProvider, this.providesBillingApiProvider, this.providesBillingDomainConverterProvider));
      // Premium check combining the requirement query with both FetchSubscriptionInteractor
      // bindings. Field names, not types, distinguish the Telenor and Play Store inputs.
      this.providesCheckPremiumSubscriptionInteractorProvider = DoubleCheck.provider(BillingModule_ProvidesCheckPremiumSubscriptionInteractorFactory.create(billingModuleParam, this.providesCheckRequireSubscriptionInteractorProvider, this.providesCheckSubscriptionExistsInteractorTelenorProvider, this.providesCheckSubscriptionExistsInteractorPlaystoreProvider, this.providesEventTrackerProvider));
      // CheckSubscriptionJob, built from the Application, the premium check, the notification
      // manager, caller-id settings, the event tracker and permissions. The subscription check
      // worker factory is its only consumer.
      this.providesCheckSubscriptionJobProvider = DoubleCheck.provider(JobModuleTelenor_ProvidesCheckSubscriptionJobFactory.create(jobModuleTelenorParam, this.providesApplicationProvider, this.providesCheckPremiumSubscriptionInteractorProvider, this.providesAppNotificationManagerProvider, this.providesCallerIDSettingsInteractorProvider, this.providesEventTrackerProvider, this.providesPermissionInterfaceProvider));
      this.providesSubscriptionCheckWorkerFactoryProvider = DoubleCheck.provider(JobModuleTelenor_ProvidesSubscriptionCheckWorkerFactoryFactory.create(jobModuleTelenorParam, this.providesCheckSubscriptionJobProvider));
      this.providesContactChangeWorkerFactoryProvider = DoubleCheck.provider(JobModule_ProvidesContactChangeWorkerFactoryFactory.create(jobModuleParam, this.providesSyncSettingsDataStoreProvider, this.providesRestClientProvider, this.providesFolderServiceProvider, this.providesAccountManagerServiceProvider, this.providesSyncAnalysisServiceProvider, this.providesPermissionInterfaceProvider));
      this.providesAppNotificationWorkerFactoryProvider = DoubleCheck.provider(JobModule_ProvidesAppNotificationWorkerFactoryFactory.create(jobModuleParam, this.providesAppNotificationManagerProvider, this.providesAppNotificationSchedulerProvider));
      // Aggregate WorkerFactory. All six worker factory fields it takes must be assigned above,
      // and workerFactory() returns this instance.
      this.providesWorkerFactoryProvider = DoubleCheck.provider(JobModuleTelenor_ProvidesWorkerFactoryFactory.create(jobModuleTelenorParam, this.providesSyncWorkerFactoryProvider, this.providesMaintenanceWorkerFactoryProvider, this.providesLogWorkerFactoryProvider, this.providesSubscriptionCheckWorkerFactoryProvider, this.providesContactChangeWorkerFactoryProvider, this.providesAppNotificationWorkerFactoryProvider));
      this.providesSyncResultTextServiceProvider = DoubleCheck.provider(SyncLibraryModule_ProvidesSyncResultTextServiceFactory.create(syncLibraryModuleParam, this.providesApplicationProvider));
      this.providesFirebaseResponseInteractorProvider = DoubleCheck.provider(TelenorNorgeModule_ProvidesFirebaseResponseInteractorFactory.create(telenorNorgeModuleParam, this.providesRestClientProvider));
      this.providesSyncRepositoryProvider = DoubleCheck.provider(SyncLibraryModule_ProvidesSyncRepositoryFactory.create(syncLibraryModuleParam, this.providesApplicationProvider));
      this.providesFetchContactContainersInteractorProvider = DoubleCheck.provider(SyncLibraryModule_ProvidesFetchContactContainersInteractorFactory.create(syncLibraryModuleParam, this.providesKotlinExecutorProvider, this.providesSyncRepositoryProvider));
      this.providesContactRepositoryProvider = DoubleCheck.provider(SyncLibraryModule_ProvidesContactRepositoryFactory.create(syncLibraryModuleParam, this.providesApplicationProvider));
      this.providesFetchContactsFromContainerInteractorProvider = DoubleCheck.provider(SyncLibraryModule_ProvidesFetchContactsFromContainerInteractorFactory.create(syncLibraryModuleParam, this.providesKotlinExecutorProvider, this.providesContactRepositoryProvider));
      this.providesSendUserStateInteractorProvider = DoubleCheck.provider(SyncLibraryModule_ProvidesSendUserStateInteractorFactory.create(syncLibraryModuleParam, this.providesApplicationProvider, this.providesRestClientProvider));
      // UserStatePresenter, built from the two contact fetch interactors and the user-state
      // sender. Its only consumer is the Mobical message handler.
      this.providesUserStatePresenterProvider = DoubleCheck.provider(SyncLibraryModule_ProvidesUserStatePresenterFactory.create(syncLibraryModuleParam, this.providesFetchContactContainersInteractorProvider, this.providesFetchContactsFromContainerInteractorProvider, this.providesSendUserStateInteractorProvider));
      this.providesAutoSyncHttpClientProvider = DoubleCheck.provider(SyncLibraryModule_ProvidesAutoSyncHttpClientFactory.create(syncLibraryModuleParam, this.providesApplicationProvider, this.providesSyncSettingsDataStoreProvider, this.providesDeviceRepositoryProvider, this.providesRestClientProvider, this.providesSyncWorkSchedulerProvider));
      this.providesClientLogWorkSchedulerProvider = DoubleCheck.provider(JobModule_ProvidesClientLogWorkSchedulerFactory.create(jobModuleParam, this.providesApplicationProvider));
      // Default message handler, built from eight inputs: user-state presenter, SettingsInterface,
      // account manager, data store, sync scheduler, auto-sync HTTP client, log scheduler and
      // event tracker.
      this.providesMessageHandlerProvider = DoubleCheck.provider(SyncLibraryModule_ProvidesMessageHandlerFactory.create(syncLibraryModuleParam, this.providesUserStatePresenterProvider, this.providesSettingsInterfaceProvider, this.providesAccountManagerServiceProvider, this.providesSyncSettingsDataStoreProvider, this.providesSyncWorkSchedulerProvider, this.providesAutoSyncHttpClientProvider, this.providesClientLogWorkSchedulerProvider, this.providesEventTrackerProvider));
      // The TelenorNorgeModule message handler wraps the default one along with the Application
      // and the notification manager. MyFirebaseMessagingService receives this wrapper.
      this.providesMessageHandlerProvider2 = DoubleCheck.provider(TelenorNorgeModule_ProvidesMessageHandlerFactory.create(telenorNorgeModuleParam, this.providesMessageHandlerProvider, this.providesApplicationProvider, this.providesAppNotificationManagerProvider));
      // Maintenance work scheduler from JobModule. It is injected into BasicMaintenanceReceiver
      // only.
      this.providesMaintenanceWorkSchedulerProvider = DoubleCheck.provider(JobModule_ProvidesMaintenanceWorkSchedulerFactory.create(jobModuleParam, this.providesApplicationProvider));
      this.providesConnectConfigurationProvider = DoubleCheck.provider(TelenorNorgeModule_ProvidesConnectConfigurationFactory.create(telenorNorgeModuleParam));
      this.providesObjectMapperProvider = DoubleCheck.provider(SyncLibraryModule_ProvidesObjectMapperFactory.create(syncLibraryModuleParam));
      this.providesPhoneNumberUtilProvider = DoubleCheck.provider(TelenorNorgeModule_ProvidesPhoneNumberUtilFactory.create(telenorNorgeModuleParam));
      // PhoneNumberParser over libphonenumber's PhoneNumberUtil. It feeds the connect and lookup
      // domain converters and LookupOverlayService, and phoneNumberParser() returns it.
      this.providesPhoneNumberParserProvider = DoubleCheck.provider(TelenorNorgeModule_ProvidesPhoneNumberParserFactory.create(telenorNorgeModuleParam, this.providesPhoneNumberUtilProvider));
      this.providesConnectDomainConverterProvider = DoubleCheck.provider(TelenorNorgeModule_ProvidesConnectDomainConverterFactory.create(telenorNorgeModuleParam, this.providesObjectMapperProvider, this.providesPhoneNumberParserProvider));
      // Connect login model factory, built from the connect settings store, configuration, domain
      // converter, API manager and event tracker. MainActivity receives it.
      this.providesConnectLoginModelFactoryProvider = DoubleCheck.provider(TelenorNorgeModule_ProvidesConnectLoginModelFactoryFactory.create(telenorNorgeModuleParam, this.providesAccessTokenRepositoryProvider, this.providesConnectConfigurationProvider, this.providesConnectDomainConverterProvider, this.providesConnectApiManagerProvider, this.providesEventTrackerProvider));
      this.providesCurrentCallRepositoryProvider = DoubleCheck.provider(LookupModule_ProvidesCurrentCallRepositoryFactory.create(lookupModuleParam, this.providesSettingsStorageProvider));
      // Call status repository, built from the REST service, data store, device repository,
      // current-call repository and event tracker. It is injected into LookupOverlayService.
      this.providesLookupCallStatusRepositoryProvider = DoubleCheck.provider(TelenorNorgeModule_ProvidesLookupCallStatusRepositoryFactory.create(telenorNorgeModuleParam, this.providesApplicationProvider, this.providesRestServiceTelenorNorgeProvider, this.providesSyncSettingsDataStoreProvider, this.providesDeviceRepositoryProvider, this.providesCurrentCallRepositoryProvider, this.providesEventTrackerProvider));
      this.providesMigration12Provider = DoubleCheck.provider(LookupModule_ProvidesMigration12Factory.create(lookupModuleParam));
      // The lookup database takes the Migration bound on the line above, so that binding must come
      // first.
      this.providesLookupDatabaseProvider = DoubleCheck.provider(LookupModule_ProvidesLookupDatabaseFactory.create(lookupModuleParam, this.providesApplicationProvider, this.providesMigration12Provider));
      this.providesLookupDaoProvider = DoubleCheck.provider(LookupModule_ProvidesLookupDaoFactory.create(lookupModuleParam, this.providesLookupDatabaseProvider));
      this.providesLookupHistoryRepositoryProvider = DoubleCheck.provider(TelenorNorgeModule_ProvidesLookupHistoryRepositoryFactory.create(telenorNorgeModuleParam, this.providesLookupDaoProvider));
      this.providesLookupDomainConverterProvider = DoubleCheck.provider(LookupModule_ProvidesLookupDomainConverterFactory.create(lookupModuleParam, this.providesApplicationProvider, this.providesPhoneNumberParserProvider));
      // Lookup query repository, built from the REST service, data store, device repository and
      // lookup domain converter.
      this.providesLookupQueryRepositoryProvider = DoubleCheck.provider(TelenorNorgeModule_ProvidesLookupQueryRepositoryFactory.create(telenorNorgeModuleParam, this.providesRestServiceTelenorNorgeProvider, this.providesSyncSettingsDataStoreProvider, this.providesDeviceRepositoryProvider, this.providesLookupDomainConverterProvider));
      this.providesCheckAppHibernationInteractorProvider = DoubleCheck.provider(SyncLibraryModule_ProvidesCheckAppHibernationInteractorFactory.create(syncLibraryModuleParam));
      // Wraps the concrete hibernation check with SettingsModel, and is the instance
      // checkHibernationInteractor() returns.
      this.providesCheckAppHibernationInteractorProvider2 = DoubleCheck.provider(TelenorNorgeModule_ProvidesCheckAppHibernationInteractorFactory.create(telenorNorgeModuleParam, this.providesCheckAppHibernationInteractorProvider, this.providesSettingsModelProvider));
      this.providesCheckIgnoreBatteryOptimizationInteractorProvider = DoubleCheck.provider(SyncLibraryModule_ProvidesCheckIgnoreBatteryOptimizationInteractorFactory.create(syncLibraryModuleParam, this.providesKotlinExecutorProvider, this.providesEventTrackerProvider, this.providesBatteryOptimizationRepositoryProvider));
      // Wraps the concrete battery-optimization check with SettingsModel, and is the instance
      // checkIgnoreBatteryOptimizationInteractor() returns.
      this.providesCheckIgnoreBatteryOptimizationInteractorProvider2 = DoubleCheck.provider(TelenorNorgeModule_ProvidesCheckIgnoreBatteryOptimizationInteractorFactory.create(telenorNorgeModuleParam, this.providesCheckIgnoreBatteryOptimizationInteractorProvider, this.providesSettingsModelProvider));
      this.providesAppSettingsRepositoryProvider = DoubleCheck.provider(TelenorNorgeModule_ProvidesAppSettingsRepositoryFactory.create(telenorNorgeModuleParam, this.providesSettingsStorageProvider));
      this.providesContactDetailsDomainConverterProvider = DoubleCheck.provider(TelenorNorgeModule_ProvidesContactDetailsDomainConverterFactory.create(telenorNorgeModuleParam));
      // App-level ContactRepository built on the Telenor REST service. It is distinct from the
      // contact-sync ContactRepository in providesContactRepositoryProvider.
      this.providesContactRepositoryProvider2 = DoubleCheck.provider(TelenorNorgeModule_ProvidesContactRepositoryFactory.create(telenorNorgeModuleParam, this.providesApplicationProvider, this.providesRestServiceTelenorNorgeProvider, this.providesSyncSettingsDataStoreProvider, this.providesContactDetailsDomainConverterProvider));
      this.providesCountryDomainConverterProvider = DoubleCheck.provider(TelenorNorgeModule_ProvidesCountryDomainConverterFactory.create(telenorNorgeModuleParam));
      this.providesCountryRepositoryProvider = DoubleCheck.provider(TelenorNorgeModule_ProvidesCountryRepositoryFactory.create(telenorNorgeModuleParam, this.providesApplicationProvider, this.providesRestServiceTelenorNorgeProvider, this.providesSyncSettingsDataStoreProvider, this.providesCountryDomainConverterProvider));
      this.providesCountrySettingsRepositoryProvider = DoubleCheck.provider(TelenorNorgeModule_ProvidesCountrySettingsRepositoryFactory.create(telenorNorgeModuleParam, this.providesSettingsStorageProvider));
      this.providesCountryStorageRepositoryProvider = DoubleCheck.provider(TelenorNorgeModule_ProvidesCountryStorageRepositoryFactory.create(telenorNorgeModuleParam, this.providesSettingsStorageProvider));
      this.providesLookupReportRepositoryProvider = DoubleCheck.provider(TelenorNorgeModule_ProvidesLookupReportRepositoryFactory.create(telenorNorgeModuleParam, this.providesApplicationProvider, this.providesRestServiceTelenorNorgeProvider, this.providesSyncSettingsDataStoreProvider, this.providesDeviceRepositoryProvider));
      this.providesMergeRepositoryProvider = DoubleCheck.provider(TelenorNorgeModule_ProvidesMergeRepositoryFactory.create(telenorNorgeModuleParam, this.providesSyncSettingsDataStoreProvider, this.providesRestServiceTelenorNorgeProvider));
      // Local merge repository backed by SettingsStorage. Despite the field name, its type is
      // MergeRepositoryLocal.
      this.providesMergeContactsRepositoryProvider = DoubleCheck.provider(TelenorNorgeModule_ProvidesMergeContactsRepositoryFactory.create(telenorNorgeModuleParam, this.providesSettingsStorageProvider));
      this.providesSafeContactsRepositoryProvider = DoubleCheck.provider(TelenorNorgeModule_ProvidesSafeContactsRepositoryFactory.create(telenorNorgeModuleParam, this.providesSettingsStorageProvider));
      this.providesNewsStatusRepositoryProvider = DoubleCheck.provider(TelenorNorgeModule_ProvidesNewsStatusRepositoryFactory.create(telenorNorgeModuleParam, this.providesSettingsStorageProvider));
      this.providesNewsDomainConverterProvider = DoubleCheck.provider(TelenorNorgeModule_ProvidesNewsDomainConverterFactory.create(telenorNorgeModuleParam));
      // NewsRepository, built from the REST service, data store, caller-id subscription
      // repository, news status repository and news domain converter.
      this.providesNewsRepositoryProvider = DoubleCheck.provider(TelenorNorgeModule_ProvidesNewsRepositoryFactory.create(telenorNorgeModuleParam, this.providesApplicationProvider, this.providesRestServiceTelenorNorgeProvider, this.providesSyncSettingsDataStoreProvider, this.providesCallerIdSubscriptionRepositoryProvider, this.providesNewsStatusRepositoryProvider, this.providesNewsDomainConverterProvider));
      this.providesNewsStorageRepositoryProvider = DoubleCheck.provider(TelenorNorgeModule_ProvidesNewsStorageRepositoryFactory.create(telenorNorgeModuleParam, this.providesSettingsStorageProvider));
      this.providesUserRepositoryProvider = DoubleCheck.provider(TelenorNorgeModule_ProvidesUserRepositoryFactory.create(telenorNorgeModuleParam, this.providesApplicationProvider, this.providesRestServiceTelenorNorgeProvider, this.providesSyncSettingsDataStoreProvider, this.providesAccessTokenRepositoryProvider));
      this.providesSmsInteractorProvider = DoubleCheck.provider(BillingModule_ProvidesSmsInteractorFactory.create(billingModuleParam, this.providesApplicationProvider));
      this.providesSmsPurchaseTrackingProvider = DoubleCheck.provider(BillingModule_ProvidesSmsPurchaseTrackingFactory.create(billingModuleParam, this.providesEventTrackerProvider));
      // The Telenor purchase flow takes the SMS interactor, the Telenor
      // FetchSubscriptionInteractor and the SMS purchase tracking interactor.
      this.providesBuyTelenorSubscriptionInteractorProvider = DoubleCheck.provider(BillingModule_ProvidesBuyTelenorSubscriptionInteractorFactory.create(billingModuleParam, this.providesSmsInteractorProvider, this.providesCheckSubscriptionExistsInteractorTelenorProvider, this.providesSmsPurchaseTrackingProvider));
      this.providesBuyPlaystoreSubscriptionInteractorProvider = DoubleCheck.provider(BillingModule_ProvidesBuyPlaystoreSubscriptionInteractorFactory.create(billingModuleParam, this.providesBillingApiProvider, this.providesEventTrackerProvider));
      this.providesFetchRemoteConfigInteractorProvider = DoubleCheck.provider(SyncLibraryModule_ProvidesFetchRemoteConfigInteractorFactory.create(syncLibraryModuleParam, this.providesFirebaseRemoteConfigProvider, this.providesSettingsInterfaceProvider));
      this.providesLoginInteractorProvider = DoubleCheck.provider(SyncLibraryModule_ProvidesLoginInteractorFactory.create(syncLibraryModuleParam, this.providesRestClientProvider, this.providesEventTrackerProvider, this.providesSyncSettingsDataStoreProvider, this.providesAccountManagerServiceProvider));
      this.providesSyncPresenterImplProvider = DoubleCheck.provider(TelenorNorgeModule_ProvidesSyncPresenterImplFactory.create(telenorNorgeModuleParam, this.providesSyncStatusServiceProvider));
      // SyncPresenter, built from the concrete presenter plus the sync-blocked check. It is
      // returned by syncPresenter().
      this.providesSyncPresenterProvider = DoubleCheck.provider(TelenorNorgeModule_ProvidesSyncPresenterFactory.create(telenorNorgeModuleParam, this.providesSyncPresenterImplProvider, this.providesCheckSyncBlockedInteractorProvider));
      this.providesEventTrackerRepositoryProvider = DoubleCheck.provider(TelenorNorgeModule_ProvidesEventTrackerRepositoryFactory.create(telenorNorgeModuleParam, this.providesApplicationProvider, this.providesRestServiceTelenorNorgeProvider, this.providesSyncSettingsDataStoreProvider));
      // Last binding wired. It combines the event tracker repository, data store and device
      // repository, and is returned by eventDispatcherMagnet().
      this.providesEventTrackerMagnetProvider = DoubleCheck.provider(TelenorNorgeModule_ProvidesEventTrackerMagnetFactory.create(telenorNorgeModuleParam, this.providesEventTrackerRepositoryProvider, this.providesSyncSettingsDataStoreProvider, this.providesDeviceRepositoryProvider));
    }

    /**
     * Performs no member injection: the application object passed in is left as it is and no
     * provider is read.
     */
    @Override
    public void inject(TelenorNorgeApplication telenorNorgeApplication) {
    }

    /**
     * Accessors like this one return the cached instance. The first call on a component may
     * construct the binding's whole dependency chain, and later calls return the same object.
     */
    @Override
    public LogoutPresenter logoutPresenter() {
      return providesLogoutPresenterProvider.get();
    }

    @Override
    public EventTracker eventTracker() {
      return providesEventTrackerProvider.get();
    }

    @Override
    public UpdateAutoSyncInteractor updateAutoSyncInteractor() {
      return providesUpdateAutoSyncInteractorProvider.get();
    }

    @Override
    public SyncSettingsDataStore syncSettingsDataStore() {
      return providesSyncSettingsDataStoreProvider.get();
    }

    @Override
    public AccountManagerService accountManagerService() {
      return providesAccountManagerServiceProvider.get();
    }

    @Override
    public FirebaseFacade firebaseFacade() {
      return providesFirebaseFacadeProvider.get();
    }

    /**
     * The first call resolves the aggregate factory and, through it, any of the six worker factory
     * inputs the module binding draws.
     */
    @Override
    public WorkerFactory workerFactory() {
      return providesWorkerFactoryProvider.get();
    }

    @Override
    public SyncStatusService syncStatusService() {
      return providesSyncStatusServiceProvider.get();
    }

    /**
     * Returns the cached Application under the name context().
     */
    @Override
    public Application context() {
      return providesApplicationProvider.get();
    }

    @Override
    public ConstantsProvider constantsProvider() {
      return providesConstantsProvider.get();
    }

    @Override
    public SyncWorkScheduler syncWorkScheduler() {
      return providesSyncWorkSchedulerProvider.get();
    }

    @Override
    public SyncResultTextService syncResultTextService() {
      return providesSyncResultTextServiceProvider.get();
    }

    /**
     * Each inject overload delegates to a private helper that sets the target's fields. The
     * helper's return value is discarded here.
     */
    @Override
    public void inject(MyFirebaseMessagingService myFirebaseMessagingService) {
      injectMyFirebaseMessagingService(myFirebaseMessagingService);
    }

    @Override
    public void inject(BasicMaintenanceReceiver basicMaintenanceReceiver) {
      injectBasicMaintenanceReceiver(basicMaintenanceReceiver);
    }

    @Override
    public void inject(ContactSyncService contactSyncService) {
      injectContactSyncService(contactSyncService);
    }

    @Override
    public void inject(MappingCleanupService mappingCleanupService) {
      injectMappingCleanupService(mappingCleanupService);
    }

    @Override
    public void inject(SynchronizationAuthenticatorService synchronizationAuthenticatorService) {
      injectSynchronizationAuthenticatorService(synchronizationAuthenticatorService);
    }

    @Override
    public void inject(MainActivity mainActivity) {
      injectMainActivity(mainActivity);
    }

    @Override
    public void inject(LookupOverlayService lookupOverlayService) {
      injectLookupOverlayService(lookupOverlayService);
    }

    @Override
    public void inject(CallBroadcastReceiver callBroadcastReceiver) {
      injectCallBroadcastReceiver(callBroadcastReceiver);
    }

    @Override
    public void inject(SmsBroadcastReceiver smsBroadcastReceiver) {
      injectSmsBroadcastReceiver(smsBroadcastReceiver);
    }

    @Override
    public void inject(NotificationDismissedReceiver notificationDismissedReceiver) {
      injectNotificationDismissedReceiver(notificationDismissedReceiver);
    }

    @Override
    public CheckAppHibernationInteractor checkHibernationInteractor() {
      return providesCheckAppHibernationInteractorProvider2.get();
    }

    @Override
    public CheckIgnoreBatteryOptimizationInteractor checkIgnoreBatteryOptimizationInteractor() {
      return providesCheckIgnoreBatteryOptimizationInteractorProvider2.get();
    }

    /**
     * Returns the binding held in providesAccessTokenRepositoryProvider, whose type is
     * ConnectSettingsStore.
     */
    @Override
    public ConnectSettingsStore connectSettingsStore() {
      return providesAccessTokenRepositoryProvider.get();
    }

    @Override
    public ConnectApiManager connectApiManager() {
      return providesConnectApiManagerProvider.get();
    }

    @Override
    public AppSettingsRepository appSettingsRepository() {
      return providesAppSettingsRepositoryProvider.get();
    }

    /**
     * Returns the app-level app.repository.ContactRepository from the second contact repository
     * field, not the contact-sync one.
     */
    @Override
    public app.repository.ContactRepository contactRepository() {
      return providesContactRepositoryProvider2.get();
    }

    @Override
    public CountryRepository countryRepository() {
      return providesCountryRepositoryProvider.get();
    }

    @Override
    public CountrySettingsRepository countrySettingsRepository() {
      return providesCountrySettingsRepositoryProvider.get();
    }

    @Override
    public CountryStorageRepository countryStorageRepository() {
      return providesCountryStorageRepositoryProvider.get();
    }

    @Override
    public LookupHistoryRepository lookupHistoryRepository() {
      return providesLookupHistoryRepositoryProvider.get();
    }

    @Override
    public LookupQueryRepository lookupQueryRepository() {
      return providesLookupQueryRepositoryProvider.get();
    }

    @Override
    public LookupReportRepository lookupReportRepository() {
      return providesLookupReportRepositoryProvider.get();
    }

    @Override
    public MergeRepository mergeRepository() {
      return providesMergeRepositoryProvider.get();
    }

    @Override
    public MergeRepositoryLocal mergeRepositoryLocal() {
      // Reads providesMergeContactsRepositoryProvider, the SettingsStorage-backed local merge
      // repository.
      return providesMergeContactsRepositoryProvider.get();
    }

    @Override
    public SafeContactsRepository safeContactsRepository() {
      return providesSafeContactsRepositoryProvider.get();
    }

    @Override
    public NewsRepository newsRepository() {
      return providesNewsRepositoryProvider.get();
    }

    @Override
    public NewsStorageRepository newsStorageRepository() {
      return providesNewsStorageRepositoryProvider.get();
    }

    @Override
    public NewsStatusRepository newsStatusRepository() {
      return providesNewsStatusRepositoryProvider.get();
    }

    @Override
    public UserRepository userRepository() {
      return providesUserRepositoryProvider.get();
    }

    @Override
    public BuyTelenorSubscriptionInteractor buyTelenorSubscriptionInteractor() {
      return providesBuyTelenorSubscriptionInteractorProvider.get();
    }

    @Override
    public BuyPlaystoreSubscriptionInteractor buyPlaystoreSubscriptionInteractor() {
      return providesBuyPlaystoreSubscriptionInteractorProvider.get();
    }

    @Override
    public CallerIDSettingsInteractor callerIDSettingsInteractor() {
      return providesCallerIDSettingsInteractorProvider.get();
    }

    @Override
    public CheckPremiumSubscriptionInteractor checkPremiumSubscriptionInteractor() {
      return providesCheckPremiumSubscriptionInteractorProvider.get();
    }

    @Override
    public CheckSyncBlockedInteractor checkSyncBlockedInteractor() {
      return providesCheckSyncBlockedInteractorProvider.get();
    }

    @Override
    public CheckVersionInteractor checkVersionInteractor() {
      return providesCheckVersionInteractorProvider.get();
    }

    @Override
    public FetchRemoteConfigInteractor fetchRemoteConfigInteractor() {
      return providesFetchRemoteConfigInteractorProvider.get();
    }

    @Override
    public RemoteConfigRepository remoteConfigRepository() {
      return providesRemoteConfigRepositoryProvider.get();
    }

    @Override
    public LoginInteractor loginInteractor() {
      return providesLoginInteractorProvider.get();
    }

    /**
     * Returns the TelenorNorgeModule presenter, not the concrete SyncPresenterImpl.
     */
    @Override
    public SyncPresenter syncPresenter() {
      return providesSyncPresenterProvider.get();
    }

    @Override
    public EventDispatcherMagnet eventDispatcherMagnet() {
      return providesEventTrackerMagnetProvider.get();
    }

    @Override
    public MixpanelAnalytics mixpanelAnalytics() {
      return providesMixpanelAnalyticsProvider.get();
    }

    @Override
    public RemoteMessagingInterface remoteMessagingInterface() {
      return providesRemoteMessagingInterfaceProvider.get();
    }

    @Override
    public LookupDao lookupDao() {
      return providesLookupDaoProvider.get();
    }

    @Override
    public LookupDomainConverter lookupDomainConverter() {
      return providesLookupDomainConverterProvider.get();
    }

    @Override
    public PhoneNumberParser phoneNumberParser() {
      return providesPhoneNumberParserProvider.get();
    }

    @Override
    public SettingsModel settingsModel() {
      return providesSettingsModelProvider.get();
    }

    @Override
    public PermissionInterface permissionInterface() {
      return providesPermissionInterfaceProvider.get();
    }

    /**
     * Despite the name, returns the shared AppNotificationManager instance.
     */
    @Override
    public AppNotificationManager notificationPresenter() {
      return providesAppNotificationManagerProvider.get();
    }

    @Override
    public TokenManager tokenManager() {
      return providesTokenManagerProvider.get();
    }

    /**
     * Sets six fields from cached providers, one at a time in call order. The message handler it
     * receives is the TelenorNorgeModule wrapper, not the default handler.
     */
    private MyFirebaseMessagingService injectMyFirebaseMessagingService(
        MyFirebaseMessagingService instance) {
      MyFirebaseMessagingService_MembersInjector.injectMFirebaseResponseInteractor(instance, providesFirebaseResponseInteractorProvider.get());
      MyFirebaseMessagingService_MembersInjector.injectMAppNotificationManager(instance, providesAppNotificationManagerProvider.get());
      MyFirebaseMessagingService_MembersInjector.injectMRegisterDeviceInteractor(instance, providesRegisterDeviceInteractorProvider.get());
      // Uses providesMessageHandlerProvider2, so the service gets the wrapped handler built from
      // the default one.
      MyFirebaseMessagingService_MembersInjector.injectMMessageHandler(instance, providesMessageHandlerProvider2.get());
      MyFirebaseMessagingService_MembersInjector.injectMSyncSettingsDataStore(instance, providesSyncSettingsDataStoreProvider.get());
      MyFirebaseMessagingService_MembersInjector.injectMFirebaseRepository(instance, providesFirebaseRepositoryProvider.get());
      return instance;
    }

    /**
     * Gives the receiver the maintenance scheduler and the same ConstantsProvider instance that
     * the rest of the graph uses.
     */
    private BasicMaintenanceReceiver injectBasicMaintenanceReceiver(
        BasicMaintenanceReceiver instance) {
      BasicMaintenanceReceiver_MembersInjector.injectMMaintenanceWorkScheduler(instance, providesMaintenanceWorkSchedulerProvider.get());
      BasicMaintenanceReceiver_MembersInjector.injectConstantsProvider(instance, providesConstantsProvider.get());
      return instance;
    }

    /**
     * The first injection resolves SyncThreadService and with it the full SyncML client chain,
     * unless an earlier caller already resolved it.
     */
    private ContactSyncService injectContactSyncService(ContactSyncService instance) {
      ContactSyncService_MembersInjector.injectSyncThreadService(instance, providesSyncThreadServiceProvider.get());
      ContactSyncService_MembersInjector.injectSyncStatusService(instance, providesSyncStatusServiceProvider.get());
      return instance;
    }

    /**
     * Supplies the contact mapping service and image hash mappings that are also used by the sync
     * analysis, so cleanup and analysis share the same instances.
     */
    private MappingCleanupService injectMappingCleanupService(MappingCleanupService instance) {
      MappingCleanupService_MembersInjector.injectMContactMappings(instance, providesContactMappingsProvider.get());
      MappingCleanupService_MembersInjector.injectImageHashMappings(instance, providesImageHashMappingsProvider.get());
      return instance;
    }

    /**
     * Injects only ConstantsProvider.
     */
    private SynchronizationAuthenticatorService injectSynchronizationAuthenticatorService(
        SynchronizationAuthenticatorService instance) {
      SynchronizationAuthenticatorService_MembersInjector.injectConstantsProvider(instance, providesConstantsProvider.get());
      return instance;
    }

    /**
     * Gives the activity the logout observer, the event tracker and the connect login model
     * factory.
     */
    private MainActivity injectMainActivity(MainActivity instance) {
      MainActivity_MembersInjector.injectLogoutObserver(instance, providesLogoutObserverProvider.get());
      MainActivity_MembersInjector.injectEventTracker(instance, providesEventTrackerProvider.get());
      MainActivity_MembersInjector.injectConnectLoginModelFactory(instance, providesConnectLoginModelFactoryProvider.get());
      return instance;
    }

    /**
     * Sets ten fields. The member named MPermissionModel receives the PermissionInterface binding,
     * and the current-call repository is the SettingsStorage-backed one also used for call status.
     */
    private LookupOverlayService injectLookupOverlayService(LookupOverlayService instance) {
      LookupOverlayService_MembersInjector.injectLookupCallStatusRepository(instance, providesLookupCallStatusRepositoryProvider.get());
      LookupOverlayService_MembersInjector.injectLookupHistoryRepository(instance, providesLookupHistoryRepositoryProvider.get());
      LookupOverlayService_MembersInjector.injectLookupQueryRepository(instance, providesLookupQueryRepositoryProvider.get());
      LookupOverlayService_MembersInjector.injectMPhoneNumberParser(instance, providesPhoneNumberParserProvider.get());
      LookupOverlayService_MembersInjector.injectMPermissionModel(instance, providesPermissionInterfaceProvider.get());
      LookupOverlayService_MembersInjector.injectMCallerIDSettingsInteractor(instance, providesCallerIDSettingsInteractorProvider.get());
      LookupOverlayService_MembersInjector.injectMLookupDomainConverter(instance, providesLookupDomainConverterProvider.get());
      LookupOverlayService_MembersInjector.injectMAppNotificationManager(instance, providesAppNotificationManagerProvider.get());
      LookupOverlayService_MembersInjector.injectMEventTracker(instance, providesEventTrackerProvider.get());
      LookupOverlayService_MembersInjector.injectMCurrentCallRepository(instance, providesCurrentCallRepositoryProvider.get());
      return instance;
    }

    /**
     * Sets the caller-id subscription repository, event tracker, combined battery repository and
     * notification manager.
     */
    private CallBroadcastReceiver injectCallBroadcastReceiver(CallBroadcastReceiver instance) {
      CallBroadcastReceiver_MembersInjector.injectMCallerIdSubscriptionRepository(instance, providesCallerIdSubscriptionRepositoryProvider.get());
      CallBroadcastReceiver_MembersInjector.injectMEventTracker(instance, providesEventTrackerProvider.get());
      CallBroadcastReceiver_MembersInjector.injectMBatteryOptimizationRepository(instance, providesBatteryOptimizationRepositoryProvider.get());
      CallBroadcastReceiver_MembersInjector.injectMAppNotificationManager(instance, providesAppNotificationManagerProvider.get());
      return instance;
    }

    /**
     * Receives the same four bindings as CallBroadcastReceiver, so both receivers share one
     * instance of each.
     */
    private SmsBroadcastReceiver injectSmsBroadcastReceiver(SmsBroadcastReceiver instance) {
      SmsBroadcastReceiver_MembersInjector.injectMCallerIdSubscriptionRepository(instance, providesCallerIdSubscriptionRepositoryProvider.get());
      SmsBroadcastReceiver_MembersInjector.injectMEventTracker(instance, providesEventTrackerProvider.get());
      SmsBroadcastReceiver_MembersInjector.injectMBatteryOptimizationRepository(instance, providesBatteryOptimizationRepositoryProvider.get());
      SmsBroadcastReceiver_MembersInjector.injectMAppNotificationManager(instance, providesAppNotificationManagerProvider.get());
      return instance;
    }

    /**
     * Injects only the shared event tracker.
     */
    private NotificationDismissedReceiver injectNotificationDismissedReceiver(
        NotificationDismissedReceiver instance) {
      NotificationDismissedReceiver_MembersInjector.injectMEventTracker(instance, providesEventTrackerProvider.get());
      return instance;
    }
  }
}
