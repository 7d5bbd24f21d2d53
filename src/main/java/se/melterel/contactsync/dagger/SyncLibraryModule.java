package se.melterel.contactsync.dagger;

import dagger.hilt.InstallIn;
import dagger.hilt.android.qualifiers.ApplicationContext;
import dagger.hilt.components.SingletonComponent;
import android.accounts.AccountManager;
import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.ContactsContract;

import androidx.annotation.NonNull;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import dagger.Module;
import dagger.Provides;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Named;
import javax.inject.Singleton;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import se.melterel.contactsync.accountsettings.AccountManagerService;
import se.melterel.contactsync.accountsettings.AccountManagerServiceImpl;
import se.melterel.contactsync.accountsettings.OneTimeClientAnchorResetMigration;
import se.melterel.contactsync.accountsettings.SyncDatabase;
import se.melterel.contactsync.accountsettings.SyncSettingsDataStore;
import se.melterel.contactsync.accountsettings.SyncSettingsDataStoreImpl;
import se.melterel.contactsync.accountsettings.SyncSettingsMigration;
import se.melterel.contactsync.accountsettings.dao.ContactSyncSettingsDao;
import se.melterel.contactsync.analytics.EventDispatcherFirebase;
import se.melterel.contactsync.analytics.EventTracker;
import se.melterel.contactsync.analytics.EventTrackerImpl;
import se.melterel.contactsync.clientapi.banner.InfobannerInteractor;
import se.melterel.contactsync.clientapi.battery.BatteryOptimizationRepository;
import se.melterel.contactsync.clientapi.battery.BatteryOptimizationRepositoryImpl;
import se.melterel.contactsync.clientapi.battery.BatteryOptimizationRepositorySony;
import se.melterel.contactsync.clientapi.battery.CheckBatteryOptimizationStateInteractor;
import se.melterel.contactsync.clientapi.battery.CheckBatteryOptimizationStateInteractorImpl;
import se.melterel.contactsync.clientapi.battery.CheckIgnoreBatteryOptimizationInteractorImpl;
import se.melterel.contactsync.clientapi.domain.CheckVersionInteractorImpl;
import se.melterel.contactsync.clientapi.domain.FetchRemoteConfigInteractorFirebase;
import se.melterel.contactsync.clientapi.presenter.LogoutPresenter;
import se.melterel.contactsync.clientapi.repository.SettingsStorage;
import se.melterel.contactsync.clientapi.settings.SettingsInterface;
import se.melterel.contactsync.clientapi.settings.SettingsModel;
import se.melterel.contactsync.clientapi.sync.SyncProgressSimulator;
import se.melterel.contactsync.clientapi.sync.SyncProgressSimulatorImpl;
import se.melterel.contactsync.clientapi.usecase.CheckAppHibernationInteractorImpl;
import se.melterel.contactsync.clientapi.usecase.CheckVersionInteractor;
import se.melterel.contactsync.clientapi.usecase.FetchRemoteConfigInteractor;
import se.melterel.contactsync.clientapi.usecase.LoginInteractor;
import se.melterel.contactsync.customization.ConstantsProvider;
import se.melterel.contactsync.domain.ActivityManagerAndroid;
import se.melterel.contactsync.domain.AppNotificationManagerImpl;
import se.melterel.contactsync.domain.AppNotificationPayloadManagerImpl;
import se.melterel.contactsync.domain.DeviceRepositoryImpl;
import se.melterel.contactsync.domain.KotlinExecutor;
import se.melterel.contactsync.domain.LoginInteractorImpl;
import se.melterel.contactsync.domain.MobicalRepositoryImpl;
import se.melterel.contactsync.domain.PowerManagerAndroid;
import se.melterel.contactsync.domain.SettingsSecureAndroid;
import se.melterel.contactsync.domain.firebase.FirebaseRepository;
import se.melterel.contactsync.facade.ActivityManagerFacade;
import se.melterel.contactsync.facade.FirebaseFacade;
import se.melterel.contactsync.facade.FirebaseFacadeImpl;
import se.melterel.contactsync.facade.PowerManagerFacade;
import se.melterel.contactsync.facade.SettingsSecureFacade;
import se.melterel.contactsync.firebase.FirebaseMessagingSubscriptionService;
import se.melterel.contactsync.firebase.FirebaseMessagingSubscriptionServiceImpl;
import se.melterel.contactsync.firebase.MessageHandlerDefault;
import se.melterel.contactsync.firebase.RegisterDeviceClient;
import se.melterel.contactsync.firebase.messagehandler.AutoSyncSettingMessageHandler;
import se.melterel.contactsync.firebase.messagehandler.ClientLogsMessageHandler;
import se.melterel.contactsync.firebase.messagehandler.PingMessageHandler;
import se.melterel.contactsync.firebase.messagehandler.RefreshRemoteConfigMessageHandler;
import se.melterel.contactsync.firebase.messagehandler.SyncMessageHandler;
import se.melterel.contactsync.net.SocketFactoryUtils;
import se.melterel.contactsync.net.restclient.AuthenticatingInterceptor;
import se.melterel.contactsync.net.restclient.ClearableCookieJar;
import se.melterel.contactsync.net.restclient.HeaderInterceptor;
import se.melterel.contactsync.net.restclient.LogoutInterceptor;
import se.melterel.contactsync.net.restclient.RestServiceMobical;
import se.melterel.contactsync.net.restclient.SafeCallInterceptor;
import se.melterel.contactsync.net.restclient.SyncCookieJar;
import se.melterel.contactsync.net.restclient.TrackingInterceptor;
import se.melterel.contactsync.notification.AppNotificationManager;
import se.melterel.contactsync.notification.AppNotificationScheduler;
import se.melterel.contactsync.notification.PendingIntentFactory;
import se.melterel.contactsync.permission.PermissionConfig;
import se.melterel.contactsync.permission.PermissionInterface;
import se.melterel.contactsync.permission.PermissionModel;
import se.melterel.contactsync.remoteconfig.RemoteConfigRepository;
import se.melterel.contactsync.remoteconfig.RemoteConfigRepositoryFirebase;
import se.melterel.contactsync.repository.DeviceRepository;
import se.melterel.contactsync.repository.MobicalRepository;
import se.melterel.contactsync.resources.SyncResources;
import se.melterel.contactsync.resources.SyncResourcesImpl;
import se.melterel.contactsync.sync.CheckSyncBlockedInteractor;
import se.melterel.contactsync.sync.adapter.SyncAdapter;
import se.melterel.contactsync.sync.data.contacts.changelog.ContactDao;
import se.melterel.contactsync.sync.data.contacts.changelog.ContactDaoWrapper;
import se.melterel.contactsync.sync.data.contacts.changelog.ContactHashTable;
import se.melterel.contactsync.sync.data.contacts.changelog.ServerPhotoMetadataRepository;
import se.melterel.contactsync.sync.data.contacts.changelog.ServerPhotoMetadataRepositoryImpl;
import se.melterel.contactsync.sync.data.contacts.contactproviderconverter.AddressConverter;
import se.melterel.contactsync.sync.data.contacts.contactproviderconverter.BirthdayConverter;
import se.melterel.contactsync.sync.data.contacts.contactproviderconverter.ContactProviderConverter;
import se.melterel.contactsync.sync.data.contacts.contactproviderconverter.EmailConverter;
import se.melterel.contactsync.sync.data.contacts.contactproviderconverter.NameConverter;
import se.melterel.contactsync.sync.data.contacts.contactproviderconverter.NoteConverter;
import se.melterel.contactsync.sync.data.contacts.contactproviderconverter.OrganizationConverter;
import se.melterel.contactsync.sync.data.contacts.contactproviderconverter.PhoneConverter;
import se.melterel.contactsync.sync.data.contacts.contactproviderconverter.PhotoConverter;
import se.melterel.contactsync.sync.data.contacts.contactproviderconverter.WebsiteConverter;
import se.melterel.contactsync.sync.data.contacts.converter.ContactProviderDataConverter;
import se.melterel.contactsync.sync.data.contacts.converter.RestContactConverter;
import se.melterel.contactsync.sync.data.contacts.data.ContactProvider;
import se.melterel.contactsync.sync.data.contacts.data.ContactProviderAndroid;
import se.melterel.contactsync.sync.data.contacts.data.ContactRepository;
import se.melterel.contactsync.sync.data.contacts.data.ContactRepositoryImpl;
import se.melterel.contactsync.sync.data.contacts.data.ContactRepositoryWithChangeLog;
import se.melterel.contactsync.sync.data.contacts.data.ContactSyncRepository;
import se.melterel.contactsync.sync.data.contacts.data.ContactValidationStrategy;
import se.melterel.contactsync.sync.data.contacts.data.MinimumContactInfoValidationStrategy;
import se.melterel.contactsync.sync.data.contacts.data.PhotoRepository;
import se.melterel.contactsync.sync.data.contacts.data.PhotoRepositoryImpl;
import se.melterel.contactsync.sync.data.contacts.encode.DecodingStrategyContactDTO;
import se.melterel.contactsync.sync.data.contacts.encode.EncodingContext;
import se.melterel.contactsync.sync.data.contacts.encode.EncodingStrategyContact;
import se.melterel.contactsync.sync.data.contacts.encode.EncodingStrategyFolder;
import se.melterel.contactsync.sync.data.contacts.entity.ContactDTO;
import se.melterel.contactsync.sync.data.contacts.entity.RawContact;
import se.melterel.contactsync.sync.data.contacts.entity.ServerPhotoMetadataDao;
import se.melterel.contactsync.sync.data.contacts.usecase.GetVCardForContactUseCase;
import se.melterel.contactsync.sync.data.contacts.usecase.GetVCardForContactUseCaseImpl;
import se.melterel.contactsync.sync.data.contacts.usecase.RestoreContactsUseCase;
import se.melterel.contactsync.sync.data.contacts.usecase.RestoreContactsUseCaseImpl;
import se.melterel.contactsync.sync.data.contacts.xvcardconverter.XVCardConverter;
import se.melterel.contactsync.sync.data.contacts.xvcardconverter.XVCardRowContactPhotoConverter;
import se.melterel.contactsync.sync.data.folder.AccountTypeRepository;
import se.melterel.contactsync.sync.data.folder.AccountTypeRepositoryImpl;
import se.melterel.contactsync.sync.data.folder.ContactSyncRepositoryService;
import se.melterel.contactsync.sync.data.folder.ContactSyncRepositoryServiceImpl;
import se.melterel.contactsync.sync.data.folder.FolderDTO;
import se.melterel.contactsync.sync.data.folder.GetAccountTypesUseCase;
import se.melterel.contactsync.sync.data.folder.GetSelectableAccountsUseCase;
import se.melterel.contactsync.sync.data.folder.LocalAccountTypeDataSource;
import se.melterel.contactsync.sync.data.folder.LocalAccountTypeDataSourceImpl;
import se.melterel.contactsync.sync.data.folder.RemoteAccountTypeDataSource;
import se.melterel.contactsync.sync.data.folder.RemoteAccountTypeDataSourceImpl;
import se.melterel.contactsync.sync.engine.syncml.devinf.DevInfService;
import se.melterel.contactsync.sync.engine.syncml.protocol.SyncMLClient;
import se.melterel.contactsync.sync.engine.syncml.protocol.SyncMLCommandListener;
import se.melterel.contactsync.sync.engine.syncml.protocol.SyncMLState;
import se.melterel.contactsync.sync.engine.syncml.protocol.SyncMLStateImpl;
import se.melterel.contactsync.sync.engine.syncml.store.Store;
import se.melterel.contactsync.sync.notification.NotificationService;
import se.melterel.contactsync.sync.service.AutoSyncHttpClient;
import se.melterel.contactsync.sync.service.BackoffService;
import se.melterel.contactsync.sync.service.BackoffServiceImpl;
import se.melterel.contactsync.sync.service.BuildVersionProvider;
import se.melterel.contactsync.sync.service.BuildVersionProviderImpl;
import se.melterel.contactsync.sync.service.ClientErrorService;
import se.melterel.contactsync.sync.service.PingSyncService;
import se.melterel.contactsync.sync.service.PostSynchronizationService;
import se.melterel.contactsync.sync.service.PostSynchronizationServiceImpl;
import se.melterel.contactsync.sync.service.PreSynchronizationService;
import se.melterel.contactsync.sync.service.SyncAnalysisService;
import se.melterel.contactsync.sync.service.SyncAnalysisServiceImpl;
import se.melterel.contactsync.sync.service.SyncHttpClient;
import se.melterel.contactsync.sync.service.SyncRequestSizeService;
import se.melterel.contactsync.sync.service.SyncResultTextService;
import se.melterel.contactsync.sync.service.SyncServiceApi;
import se.melterel.contactsync.sync.service.SyncStatusService;
import se.melterel.contactsync.sync.service.SyncThreadService;
import se.melterel.contactsync.sync.session.SyncSessionService;
import se.melterel.contactsync.sync.session.SyncSessionServiceImpl;
import se.melterel.contactsync.sync.store.SyncStore;
import se.melterel.contactsync.sync.work.ContactChangeWorkerScheduler;
import se.melterel.contactsync.sync.work.LogWorkScheduler;
import se.melterel.contactsync.sync.work.SyncWorkScheduler;
import se.melterel.contactsync.usecase.CheckContactChangesUseCase;
import se.melterel.contactsync.usecase.CheckContactChangesUseCaseImpl;
import se.melterel.contactsync.usecase.UpdateAutoSyncInteractor;
import se.melterel.contactsync.usecase.UpdateAutoSyncInteractorImpl;
import se.melterel.contactsync.utils.DomainValidator;
import se.melterel.contactsynclibrary.R;

@Module
@InstallIn(SingletonComponent.class)
public class SyncLibraryModule {
    /**
     * Read and write timeout for the REST client only. OkHttp applies it to each individual read
     * or write, so a response that stalls for more than 30 seconds without delivering data fails
     * with a timeout. The connect timeout is not set and stays at OkHttp's default.
     */
    private static final int REST_TIMEOUT_IN_SECONDS = 30;

    @Provides
    @Singleton
    SyncDatabase providesSyncDatabase(@NonNull Context context) {
        // The graph holds only this one database instance. The contact, server photo metadata and
        // sync settings DAOs below are all taken from it, so they read and write the same store.
        return SyncDatabase.createSyncDatabase(context);
    }

    @Provides
    @Singleton
    SyncResources providesSyncResources(@NonNull Context context) {
        // The Context here is the application context from providesContext, so this long-lived
        // singleton holds no activity.
        return new SyncResourcesImpl(context);
    }

    @Provides
    @Singleton
    HttpLoggingInterceptor providesHttpLoggingInterceptor(@NonNull ConstantsProvider constantsProvider) {
        // One logging interceptor is shared by the REST client, so the level chosen here applies
        // to every REST call for the life of the process.
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        if (constantsProvider.isDebug()) {
            // Debug builds log at BODY, which writes the full headers and bodies of requests and
            // responses.
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        } else {
            // Non-debug builds log at BASIC, which writes only the request line, the response
            // status, the duration and the body sizes, with no headers or bodies.
            interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        }
        return interceptor;
    }

    @Provides
    @Singleton
    UpdateAutoSyncInteractor providesUpdateAutoSyncInteractor(@NonNull SyncSettingsDataStore syncSettingsDataStore,
                                                              @NonNull SyncWorkScheduler syncWorkScheduler,
                                                              @NonNull EventTracker eventTracker) {
        // Ties the persisted auto-sync setting to the work scheduler. The interactor receives the
        // same settings store and scheduler that the message handlers and settings model use, so
        // all of them act on one shared state.
        return new UpdateAutoSyncInteractorImpl(syncSettingsDataStore, syncWorkScheduler, eventTracker);
    }

    @Provides
    @Singleton
    SettingsInterface providesSettingsInterface(@NonNull Context context,
                                                @NonNull SyncSettingsDataStore syncSettingsDataStore,
                                                @NonNull SyncWorkScheduler syncWorkScheduler) {
        // The settings model is built over the shared SyncSettingsDataStore and SyncWorkScheduler.
        // It is also passed to remote config, device and message handling code below, so settings
        // changes made through it are seen by all of them.
        return new SettingsModel(context, syncSettingsDataStore, syncWorkScheduler);
    }

    @Provides
    @Singleton
    PermissionInterface providesPermissionInterface(@NonNull PermissionConfig permissionConfig,
                                                    @NonNull Context context) {
        // Combines the injected PermissionConfig with the application context.
        // CheckContactChangesUseCase receives this same instance further down.
        return new PermissionModel(permissionConfig, context);
    }

    @Provides
    @Singleton
    FetchRemoteConfigInteractor providesFetchRemoteConfigInteractor(@NonNull FirebaseRemoteConfig remoteConfig,
                                                                    @NonNull SettingsInterface settingsInterface) {
        // Fetching goes through the injected FirebaseRemoteConfig instance, the same one
        // RemoteConfigRepository receives. Values fetched here are therefore read from that same
        // object.
        return new FetchRemoteConfigInteractorFirebase(remoteConfig, settingsInterface);
    }

    @Provides
    @Singleton
    DeviceRepository providesDeviceRepository(@NonNull Context context,
                                              @NonNull SettingsInterface settingsInterface,
                                              @NonNull FirebaseFacade firebaseFacade,
                                              @NonNull ConstantsProvider constantsProvider) {
        // Device information is assembled from the context, the settings model, the Firebase
        // facade and constants. HeaderInterceptor, DevInfService, SyncSessionService,
        // MobicalRepository and AutoSyncHttpClient all share this one repository.
        return new DeviceRepositoryImpl(context, settingsInterface, firebaseFacade, constantsProvider);
    }

    @Provides
    @Singleton
    HeaderInterceptor providesHeaderInterceptor(@NonNull DeviceRepository deviceRepository) {
        // HeaderInterceptor takes device data from DeviceRepository. Because it is the first
        // interceptor on the REST client, the headers it adds are already present when the later
        // interceptors and the logger run.
        return new HeaderInterceptor(deviceRepository);
    }

    @Provides
    @Singleton
    LogoutInterceptor providesLogoutInterceptor(LogoutPresenter logoutPresenter,
                                                @NonNull EventTracker eventTracker,
                                                @NonNull SyncSettingsDataStore syncSettingsDataStore) {
        // LogoutInterceptor combines the presenter, the tracker and the settings store. It sits
        // second in the REST chain, so it sees responses after every interceptor added after it
        // has processed them.
        return new LogoutInterceptor(logoutPresenter, eventTracker, syncSettingsDataStore);
    }

    @Provides
    @Singleton
    TrackingInterceptor providesTrackingInterceptor(@NonNull EventTracker eventTracker) {
        // Sits after the auth interceptor in the REST chain, so the requests it observes already
        // carry the headers the earlier interceptors added.
        return new TrackingInterceptor(eventTracker);
    }

    @Provides
    @Singleton
    SafeCallInterceptor providesSafeCallInterceptor(@NonNull EventTracker eventTracker) {
        // Built with no collaborators. It is added last to the REST client, so it wraps the actual
        // network call more closely than any other application interceptor there.
        return new SafeCallInterceptor();
    }

    @Provides
    @Singleton
    DomainValidator providesDomainValidator(@NonNull ConstantsProvider constantsProvider) {
        // The domain is read from ConstantsProvider once, when the singleton is created. The
        // validator keeps that value for the rest of the process.
        return new DomainValidator(constantsProvider.getWebURLDomain());
    }

    @Provides
    @Singleton
    ClearableCookieJar providesCookieJar() {
        // Exactly one cookie jar exists, and it is exposed through the ClearableCookieJar type. It
        // is not attached to the REST OkHttpClient built here; SyncHttpClient receives it instead.
        return new SyncCookieJar();
    }

    @Provides
    @Singleton
    OkHttpClient providesRestOkHttpClient(@NonNull HeaderInterceptor headerInterceptor,
                                          @NonNull LogoutInterceptor logoutInterceptor,
                                          @NonNull HttpLoggingInterceptor httpLoggingInterceptor,
                                          @NonNull AuthenticatingInterceptor authInterceptor,
                                          @NonNull TrackingInterceptor trackingInterceptor,
                                          @NonNull SafeCallInterceptor safeCallInterceptor) {

        // OkHttp runs application interceptors in the order they are added for the request and in
        // reverse order for the response. An outgoing call passes header, logout, auth, tracking,
        // logging and safe-call in that order, and the response comes back through them from last
        // to first. Because the logger is fifth, it records headers added by the first four
        // interceptors. Reordering these calls changes what each interceptor sees.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(headerInterceptor)
                .addInterceptor(logoutInterceptor)
                .addInterceptor(authInterceptor)
                .addInterceptor(trackingInterceptor)
                .addInterceptor(httpLoggingInterceptor)
                .addInterceptor(safeCallInterceptor)
                .readTimeout(REST_TIMEOUT_IN_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(REST_TIMEOUT_IN_SECONDS, TimeUnit.SECONDS);

        // This must be called on the builder before build(), because a built OkHttpClient cannot
        // be changed. Socket settings applied afterward would never reach the client.
        SocketFactoryUtils.enableTls12(builder);

        // This is the unqualified OkHttpClient binding, so any unqualified OkHttpClient request in
        // the graph gets this interceptor-laden REST client.
        return builder.build();
    }

    @Provides
    @Singleton
    JacksonConverterFactory providesJacksonConverterFactory() {
        // JacksonConverterFactory.create() builds its own ObjectMapper internally, so Retrofit
        // does not use the ObjectMapper singleton provided further down.
        return JacksonConverterFactory.create();
    }

    /**
     * Handles plain-text bodies for String and primitive types. Each Retrofit instance below
     * decides its own position for this factory among its converters.
     */
    @Provides
    @Singleton
    ScalarsConverterFactory providesScalarsConverterFactory() {
        return ScalarsConverterFactory.create();
    }

    @Provides
    @Singleton
    RestServiceMobical providesRestServiceMobical(@NonNull OkHttpClient okHttpClient,
                                                  @NonNull JacksonConverterFactory jacksonConverterFactory,
                                                  @NonNull ScalarsConverterFactory scalarsConverterFactory,
                                                  @NonNull ConstantsProvider constantsProvider) {

        // Retrofit rejects a base URL whose path does not end in a slash, so the REST URL from
        // ConstantsProvider must end with one. Relative paths in RestServiceMobical are resolved
        // against it.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(constantsProvider.getRestURL())
                .client(okHttpClient)
                .addConverterFactory(scalarsConverterFactory)
                .addConverterFactory(jacksonConverterFactory)
                .build();

        return retrofit.create(RestServiceMobical.class);
    }

    @Provides
    @Singleton
    SyncServiceApi providesSyncServiceApi(@Named("syncClient") @NonNull OkHttpClient okHttpClient,
                                          @NonNull JacksonConverterFactory jacksonConverterFactory,
                                          @NonNull ScalarsConverterFactory scalarsConverterFactory) {
        // This stack is built on the client qualified as syncClient, not on the REST client above.
        // None of the REST interceptors, the logging level or the 30-second timeouts apply to sync
        // traffic unless that client sets them itself. The base URL is a fixed literal.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://myhost/sync/")
                .client(okHttpClient)
                .addConverterFactory(jacksonConverterFactory)
                .addConverterFactory(scalarsConverterFactory)
                .build();
        return retrofit.create(SyncServiceApi.class);
    }

    @Provides
    @Singleton
    CheckSyncBlockedInteractor providesCheckSyncBlockedInteractor(@NonNull InfobannerInteractor bannerInfoInteractor,
                                                                  @NonNull CheckVersionInteractor checkVersionInteractor,
                                                                  @NonNull EventTracker eventTracker) {
        // Decides whether sync is blocked from banner information and the version check, and
        // records events through the shared tracker. The version check relies on remote config
        // values, so its answer depends on the last remote config fetch.
        return new CheckSyncBlockedInteractor(bannerInfoInteractor, checkVersionInteractor, eventTracker);
    }

    @Provides
    @Singleton
    MobicalRepository providesRestClient(@NonNull DeviceRepository deviceRepository,
                                         @NonNull RestServiceMobical restService,
                                         @NonNull FirebaseFacade firebaseFacade) {
        // Every call this repository makes through RestServiceMobical passes through the REST
        // interceptor chain. LoginInteractor, RegisterDeviceClient, AutoSyncHttpClient and
        // CheckContactChangesUseCase all share this single instance.
        return new MobicalRepositoryImpl(deviceRepository, restService, firebaseFacade);
    }

    @Provides
    @Singleton
    LoginInteractor providesLoginInteractor(@NonNull MobicalRepository mobicalRepository,
                                            @NonNull EventTracker eventTracker,
                                            @NonNull SyncSettingsDataStore syncSettingsDataStore,
                                            @NonNull AccountManagerService accountManagerService) {
        // Login goes through the REST repository. The interactor also receives the settings store
        // and the account manager wrapper, the same instances the sync and message-handling code
        // use.
        return new LoginInteractorImpl(mobicalRepository, eventTracker, syncSettingsDataStore, accountManagerService);
    }

    @Provides
    @Singleton
    CheckVersionInteractor providesCheckVersionInteractor(@NonNull Context context,
                                                          @NonNull RemoteConfigRepository remoteConfigRepository) {
        // The application context and the shared RemoteConfigRepository are both passed in, so
        // version checks read from the same remote config source as the account type lookup below.
        return new CheckVersionInteractorImpl(context, remoteConfigRepository);
    }

    @Provides
    @Singleton
    RemoteConfigRepository providesRemoteConfigRepository(@NonNull FirebaseRemoteConfig remoteConfig,
                                                          @NonNull SettingsInterface settingsInterface) {
        // Wraps the same FirebaseRemoteConfig and SettingsInterface instances as
        // FetchRemoteConfigInteractorFirebase. RemoteAccountTypeDataSourceImpl reads through this
        // repository.
        return new RemoteConfigRepositoryFirebase(remoteConfig, settingsInterface);
    }

    /**
     * The alert channel's id and user-visible name both come from string resources, so changing
     * the resource id string creates a separate channel and leaves the old one on the device. It
     * uses default importance.
     */
    private static NotificationChannel createAlertsNotificationChannel(Context context) {
        return new NotificationChannel(context.getString(R.string.sync_error_notification_channel_id),
                context.getString(R.string.sync_error_notification_channel_name),
                NotificationManager.IMPORTANCE_DEFAULT);
    }

    /**
     * Same construction as the alert channel, with its own id and name resources, so notifications
     * from Firebase messages can be muted separately by the user.
     */
    private static NotificationChannel createFirebaseNotificationChannel(Context context) {
        return new NotificationChannel(context.getString(R.string.firebase_notification_channel_id),
                context.getString(R.string.firebase_notification_channel_name),
                NotificationManager.IMPORTANCE_DEFAULT);
    }

    private static NotificationChannel createSyncNotificationChannel(Context context) {
        // The sync channel also uses default importance, but it is set up differently from the
        // other two channels.
        NotificationChannel syncNotificationChannel = new NotificationChannel(context.getString(R.string.sync_notification_channel_id),
                context.getString(R.string.sync_notification_channel_name),
                NotificationManager.IMPORTANCE_DEFAULT);
        // Passing null for both the sound URI and the audio attributes makes this channel silent.
        // Sync notifications therefore make no sound, while the alert and Firebase channels keep
        // the default sound.
        syncNotificationChannel.setSound(null, null);
        return syncNotificationChannel;
    }

    @Provides
    @Named("default")
    @Singleton
    NotificationManager providesNotificationManager(@NonNull Context context) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // All three channels are registered in one batch whenever this provider first runs.
        // Android keeps settings the user has already changed, such as importance, when a channel
        // with an existing id is created again, so re-running this on every process start is
        // harmless.
        List<NotificationChannel> notificationChannels = new ArrayList<>();
        notificationChannels.add(createAlertsNotificationChannel(context));
        notificationChannels.add(createFirebaseNotificationChannel(context));
        notificationChannels.add(createSyncNotificationChannel(context));
        // Channels must exist before notifications are posted to them, which is why creation
        // happens here. Every holder of this manager then gets it with the channels already in
        // place.
        notificationManager.createNotificationChannels(notificationChannels);
        return notificationManager;
    }

    @Provides
    @Singleton
    FirebaseMessagingSubscriptionService providesFirebaseMessagingSubscriptionService() {
        // Created without arguments; RegisterDeviceClient and FirebaseFacadeImpl both receive this
        // same instance.
        return new FirebaseMessagingSubscriptionServiceImpl();
    }

    @Provides
    @Singleton
    RegisterDeviceClient providesRegisterDeviceClient(@NonNull MobicalRepository mobicalRepository,
                                                      @NonNull FirebaseMessagingSubscriptionService fcmService) {
        // Device registration combines the REST repository with the messaging subscription
        // service, so the registration and the subscription share the same Firebase-related state.
        return new RegisterDeviceClient(mobicalRepository, fcmService);
    }

    @Provides
    @Singleton
    KotlinExecutor providesKotlinExecutor() {
        // The single KotlinExecutor is shared by both battery optimization interactors below.
        return new KotlinExecutor();
    }

    @Provides
    @Singleton
    PackageManager providesPackageManager(@NonNull Context context) {
        // Returns the package manager of the application context. It is cached as a singleton,
        // which is fine because it is the same object for the life of the process.
        return context.getPackageManager();
    }

    @Provides
    @Singleton
    MessageHandlerDefault providesMessageHandler(
            @NonNull SettingsInterface settingsInterface,
            @NonNull AccountManagerService accountManagerService,
            @NonNull SyncSettingsDataStore syncSettingsDataStore,
            @NonNull SyncWorkScheduler syncWorkScheduler,
            @NonNull AutoSyncHttpClient autoSyncHttpClient,
            @NonNull LogWorkScheduler clientLogWorkScheduler,
            @NonNull EventTracker eventTracker) {
        // The default handler collects five specialised handlers, each built with only the
        // collaborators it needs. Adding support for a new message type means constructing its
        // handler here and registering it with addMessageHandler.
        MessageHandlerDefault mhd = new MessageHandlerDefault();
        // Works only through the account manager wrapper.
        mhd.addMessageHandler(new AutoSyncSettingMessageHandler(accountManagerService));
        // Receives the log work scheduler, under the name clientLogWorkScheduler, rather than the
        // sync scheduler.
        mhd.addMessageHandler(new ClientLogsMessageHandler(clientLogWorkScheduler));
        // Uses the settings store and AutoSyncHttpClient, which gives it a path back to the
        // server.
        mhd.addMessageHandler(new PingMessageHandler(syncSettingsDataStore, autoSyncHttpClient));
        // Gets only the settings model, the same one remote config fetching reads from.
        mhd.addMessageHandler(new RefreshRemoteConfigMessageHandler(settingsInterface));
        // Holds the settings store, the sync scheduler and the tracker, the same instances
        // UpdateAutoSyncInteractor uses, so sync requests arriving by message go through the same
        // scheduler.
        mhd.addMessageHandler(new SyncMessageHandler(syncSettingsDataStore, syncWorkScheduler, eventTracker));
        return mhd;
    }

    @Provides
    @Singleton
    CheckBatteryOptimizationStateInteractor providesBatteryOptimizationInteractor(@NonNull KotlinExecutor kotlinExecutor,
                                                                                  @NonNull EventTracker eventTracker,
                                                                                  @NonNull BatteryOptimizationRepository batteryOptimizationRepository) {
        // Both battery interactors take the same executor, tracker and repository. The repository
        // is the one chosen by device manufacturer in providesBatteryOptimizationRepository.
        return new CheckBatteryOptimizationStateInteractorImpl(kotlinExecutor, eventTracker, batteryOptimizationRepository);
    }

    @Provides
    @Singleton
    CheckIgnoreBatteryOptimizationInteractorImpl providesCheckIgnoreBatteryOptimizationInteractor(@NonNull KotlinExecutor kotlinExecutor,
                                                                                                  @NonNull EventTracker eventTracker,
                                                                                                  @NonNull BatteryOptimizationRepository batteryOptimizationRepository) {
        // Provided under its concrete type rather than an interface, so consumers must ask for
        // CheckIgnoreBatteryOptimizationInteractorImpl directly.
        return new CheckIgnoreBatteryOptimizationInteractorImpl(kotlinExecutor, eventTracker, batteryOptimizationRepository);
    }

    @Provides
    @Singleton
    PowerManager providesPowerManager(@NonNull Context context) {
        // Looked up from the application context and held for the life of the process.
        return (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    }

    @Provides
    @Singleton
    ActivityManager providesActivityManager(@NonNull Context context) {
        // getApplicationContext() is called even though the injected context is already the
        // application context from providesContext, so the lookup always goes through the
        // application-level context.
        return (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
    }

    @Provides
    @Singleton
    ActivityManagerFacade providesActivityManagerFacade(@NonNull ActivityManager activityManager) {
        // Wraps the system ActivityManager behind the ActivityManagerFacade interface, so
        // BatteryOptimizationRepositoryImpl depends on the facade and not on the framework class.
        return new ActivityManagerAndroid(activityManager);
    }

    @Provides
    @Singleton
    PowerManagerFacade providesPowerManagerFacade(@NonNull PowerManager powerManager,
                                                  @NonNull Context context) {
        // The facade receives this app's package name along with the PowerManager, resolved once
        // when the singleton is created.
        return new PowerManagerAndroid(powerManager, context.getPackageName());
    }

    @Provides
    @Singleton
    SettingsSecureFacade providesSettingSecureFacade(@NonNull Context context) {
        // Backed by the application context.
        return new SettingsSecureAndroid(context);
    }

    @Provides
    @Singleton
    BatteryOptimizationRepositoryImpl providesBatteryOptimizationRepositoryImpl(@NonNull ActivityManagerFacade activityManagerFacade,
                                                                                @NonNull PowerManagerFacade powerManagerFacade) {
        // The constructor takes the power facade first and the activity facade second, the reverse
        // of this method's parameter order.
        return new BatteryOptimizationRepositoryImpl(
                powerManagerFacade,
                activityManagerFacade);
    }

    @Provides
    @Singleton
    BatteryOptimizationRepositorySony providesBatteryOptimizationRepositorySony(@NonNull BatteryOptimizationRepositoryImpl baseRepository,
                                                                                @NonNull SettingsSecureFacade settingsSecureFacade) {
        // Wraps the base repository together with the secure-settings facade; the wrapper holds
        // the same base instance returned in the other branch below.
        return new BatteryOptimizationRepositorySony(baseRepository, settingsSecureFacade);
    }

    @Provides
    @Singleton
    BatteryOptimizationRepository providesBatteryOptimizationRepository(@NonNull BatteryOptimizationRepositoryImpl baseRepository,
                                                                        @NonNull BatteryOptimizationRepositorySony sonyRepository) {
        // Both candidates are always constructed, because both are injected parameters; only the
        // returned one is bound. The comparison ignores case, so a MANUFACTURER of any
        // capitalisation of the literal selects the wrapper. Any other value, including an empty
        // string, falls through to the base repository. Build.MANUFACTURER does not change while
        // the app runs, so caching the choice in a singleton is consistent.
        if ("sony".equalsIgnoreCase(Build.MANUFACTURER)) {
            return sonyRepository;
        }
        return baseRepository;
    }

    @Provides
    @Singleton
    FirebaseAnalytics providesFirebaseAnalytics(@NonNull Context context) {
        // FirebaseAnalytics.getInstance returns the process-wide analytics instance for the given
        // context. This provider only makes that instance injectable.
        return FirebaseAnalytics.getInstance(context);
    }

    @Provides
    @Singleton
    EventDispatcherFirebase providesEventTrackerFirebase(@NonNull FirebaseAnalytics firebaseAnalytics) {
        // The Firebase event dispatcher sends events through the analytics instance above.
        return new EventDispatcherFirebase(firebaseAnalytics);
    }

    @Provides
    @Singleton
    EventTrackerImpl providesEventTracker() {
        // The tracker is built with no dispatcher argument. It is provided under its concrete
        // type, while most providers here take the EventTracker interface.
        return new EventTrackerImpl();
    }

    @Provides
    @Singleton
    ObjectMapper providesObjectMapper() {
        // One ObjectMapper for the graph. Jackson mappers are thread-safe once configured, so
        // sharing one is fine as long as consumers do not reconfigure it after first use.
        return new ObjectMapper();
    }

    @Provides
    @Singleton
    CheckAppHibernationInteractorImpl providesCheckAppHibernationInteractor() {
        // Constructed with no collaborators and provided under its concrete type.
        return new CheckAppHibernationInteractorImpl();
    }

    @Provides
    @Singleton
    AppNotificationManager providesAppNotificationManager(@NonNull Context context,
                                                          @NonNull NotificationManager notificationManager,
                                                          @NonNull ConstantsProvider constantsProvider,
                                                          @NonNull PendingIntentFactory pendingIntentFactory,
                                                          @NonNull EventTracker eventTracker) {
        // Built with the context, the notification manager, constants, the pending intent factory
        // and the tracker. It asks for an unqualified NotificationManager, not the default-named
        // binding above.
        return new AppNotificationManagerImpl(context, notificationManager, constantsProvider, pendingIntentFactory, eventTracker);
    }

    @Provides
    @Singleton
    AppNotificationPayloadManagerImpl providesAppNotificationPayloadManager(@NonNull Context context) {
        // Built only from the application context and provided under its concrete type.
        return new AppNotificationPayloadManagerImpl(context);
    }

    @Provides
    @Singleton
    DevInfService providesDevInfService(@NonNull DeviceRepository deviceRepository) {
        // Device information for the protocol session comes from the shared DeviceRepository, the
        // same one that supplies the REST headers.
        return new DevInfService(deviceRepository);
    }

    @Provides
    @Singleton
    SyncSessionService providesSyncSessionService(@NonNull SyncRequestSizeService syncRequestSizeService,
                                                  @NonNull SyncSettingsDataStore syncSettingsDataStore,
                                                  @NonNull DeviceRepository deviceRepository,
                                                  @NonNull DevInfService devInfService,
                                                  @NonNull EventTracker eventTracker) {
        // The session service combines request sizing, persisted settings, device data, DevInf and
        // tracking. SyncMLClient and PostSynchronizationServiceImpl share this instance, so state
        // recorded during a session is visible to post-sync processing.
        return new SyncSessionServiceImpl(syncRequestSizeService, syncSettingsDataStore, deviceRepository, devInfService, eventTracker);
    }

    @Provides
    @Singleton
    ContactDao providesContactDao(@NonNull SyncDatabase syncDatabase) {
        // Taken from the single database, so it shares storage with the other two DAOs.
        return syncDatabase.contactDao();
    }

    @Provides
    @Singleton
    ServerPhotoMetadataDao providesServerPhotoMetadataDao(@NonNull SyncDatabase syncDatabase) {
        // Also drawn from the single SyncDatabase.
        return syncDatabase.serverPhotoMetadataDao();
    }

    @Provides
    @Singleton
    ContactHashTable providesContactDaoWrapper(@NonNull ContactDao contactDao) {
        // Bound as ContactHashTable, so ContactRepositoryWithChangeLog depends on that interface
        // and the DAO stays hidden behind the wrapper.
        return new ContactDaoWrapper(contactDao);
    }

    @Provides
    @Singleton
    ServerPhotoMetadataRepository providesServerPhotoMetadataRepository(@NonNull ServerPhotoMetadataDao dao) {
        // The repository wraps the photo metadata DAO. PhotoConverter and
        // ContactRepositoryWithChangeLog share this one instance.
        return new ServerPhotoMetadataRepositoryImpl(dao);
    }


    @Provides
    @Singleton
    ContactSyncSettingsDao providesContactSyncSettingsDao(@NonNull SyncDatabase syncDatabase) {
        // Used only by SyncSettingsMigration in this module.
        return syncDatabase.contactSyncSettingsDao();
    }

    @Provides
    @Singleton
    AccountManagerService providesAccountManagerService(@NonNull Context context,
                                                        @NonNull ConstantsProvider constantsProvider) {
        // AccountManager.get returns the system account manager for the application context. The
        // wrapper pairs it with ConstantsProvider, and login, folder, selectable-account, message
        // handling and post-sync code all share the same wrapper.
        return new AccountManagerServiceImpl(AccountManager.get(context), constantsProvider);
    }

    @Provides
    @Singleton
    SyncSettingsMigration providesSyncSettingsMigration(@NonNull Context context,
                                                        @NonNull ContactSyncSettingsDao dao,
                                                        @NonNull ConstantsProvider constantsProvider) {
        // Receives the context, the settings DAO and constants; SyncSettingsDataStoreImpl is its
        // only consumer here.
        return new SyncSettingsMigration(context, dao, constantsProvider);
    }

    @Provides
    @Singleton
    OneTimeClientAnchorResetMigration providesOneTimeClientAnchorResetMigration() {
        // Constructed with no arguments and handed to the settings store alongside the other
        // migration.
        return new OneTimeClientAnchorResetMigration();
    }

    @Provides
    @Singleton
    SyncSettingsDataStore providesSyncSettingsDataStore(@NonNull Context context,
                                                        @NonNull SyncSettingsMigration syncSettingsMigration,
                                                        @NonNull OneTimeClientAnchorResetMigration oneTimeClientAnchorResetMigration,
                                                        @NonNull EventTracker eventTracker) {
        // Both migration objects and the tracker go into the store at construction. Because the
        // store is a singleton, the interactors, interceptors, message handlers, session service
        // and use cases here all share one settings store.
        return new SyncSettingsDataStoreImpl(context, syncSettingsMigration, oneTimeClientAnchorResetMigration, eventTracker);
    }

    @Provides
    @Singleton
    SyncThreadService providesSyncThreadService(@NonNull SyncMLClient syncMLClient) {
        // SyncThreadService owns the single SyncMLClient and is what SyncAdapter receives, so sync
        // runs from the adapter go through this one client.
        return new SyncThreadService(syncMLClient);
    }

    @Provides
    @Singleton
    ContactProvider providesContactProvider(@NonNull Context context) {
        // The only ContactProvider in the graph. ContactRepositoryImpl,
        // ContactRepositoryWithChangeLog and PhotoConverter all read the device contact database
        // through it.
        return new ContactProviderAndroid(context);
    }

    @Provides
    @Singleton
    PhotoRepository providesPhotoRepository(@NonNull Context context) {
        // Photo storage is backed by the application context and shared by PhotoConverter,
        // XVCardRowContactPhotoConverter and the change-log repository.
        return new PhotoRepositoryImpl(context);
    }

    @Provides
    @Singleton
    ContactValidationStrategy providesContactValidationStrategy() {
        // The single validation strategy bound for ContactRepositoryImpl. Swapping this line
        // changes which contacts that repository accepts.
        return new MinimumContactInfoValidationStrategy();
    }

    @Provides
    @Singleton
    ContactSyncRepositoryService providesFolderService(@NonNull Context context,
                                                       @NonNull AccountManagerService accountManagerService,
                                                       @NonNull GetAccountTypesUseCase getAccountTypesUseCase,
                                                       @NonNull SyncSettingsDataStore syncSettingsDataStore) {
        // Folder handling combines account management, account types from GetAccountTypesUseCase,
        // and persisted settings. SyncMLStateImpl and CheckContactChangesUseCase share this
        // instance.
        return new ContactSyncRepositoryServiceImpl(context, accountManagerService, getAccountTypesUseCase, syncSettingsDataStore);
    }

    @Provides
    @Singleton
    EncodingContext providesEncodingContext(@NonNull ContactProviderDataConverter contactProviderConverter,
                                            @NonNull XVCardConverter xvCardConverter) {
        // Strategies are registered by class, so lookups are keyed on the runtime class of the
        // object. FolderDTO and RawContact get encoding strategies, and ContactDTO gets a decoding
        // strategy.
        EncodingContext encodingContext = new EncodingContext();
        encodingContext.addEncodingStrategy(FolderDTO.class, new EncodingStrategyFolder());
        // Contact encoding needs both the MIME-type converter map and the vCard converter. It
        // therefore shares the same converter instances as ContactRepositoryImpl and
        // GetVCardForContactUseCaseImpl.
        encodingContext.addEncodingStrategy(RawContact.class, new EncodingStrategyContact(contactProviderConverter, xvCardConverter));
        // Decoding uses only the vCard converter, the same instance the contact encoder uses.
        encodingContext.addDecodingStrategy(ContactDTO.class, new DecodingStrategyContactDTO(xvCardConverter));
        return encodingContext;
    }

    @Provides
    @Singleton
    Store providesStore(@NonNull ContactSyncRepository contactSyncRepository, @NonNull EncodingContext encodingContext) {
        // SyncStore connects the change-log contact repository to the encoding context.
        // SyncMLStateImpl and SyncMLCommandListener both receive this one Store, so the protocol
        // state and the command handling operate on the same data.
        return new SyncStore(contactSyncRepository, encodingContext);
    }

    @Provides
    @Singleton
    SyncMLState providesSyncMLState(@NonNull SyncAnalysisService syncAnalysisService,
                                    @NonNull ContactSyncRepositoryService contactSyncRepositoryService,
                                    @NonNull Store syncStore,
                                    @NonNull SyncStatusService syncStatusService) {
        // Combines analysis, folder service, the shared Store and SyncStatusService. SyncMLClient
        // and SyncMLCommandListener use the same status service, so progress is reported in one
        // place.
        return new SyncMLStateImpl(syncAnalysisService, contactSyncRepositoryService, syncStore, syncStatusService);
    }

    @Provides
    @Singleton
    ContactRepository providesContactRepository(@NonNull ContactProvider contactProvider,
                                                @NonNull ContactProviderDataConverter contactProviderConverter,
                                                @NonNull ContactValidationStrategy contactValidationStrategy) {
        // The base repository reads raw rows from ContactProvider, converts them with the
        // MIME-type converter map, and applies the validation strategy. RestoreContactsUseCaseImpl
        // uses it directly, without the change log.
        return new ContactRepositoryImpl(contactProvider, contactProviderConverter, contactValidationStrategy);
    }

    @Provides
    @Singleton
    ContactSyncRepository providesContactSyncRepository(@NonNull ContactRepository contactRepository,
                                                        @NonNull ContactProvider contactProvider,
                                                        @NonNull ContactHashTable contactHashTable,
                                                        @NonNull PhotoRepository photoRepository,
                                                        @NonNull ContactProviderDataConverter contactProviderConverter,
                                                        @NonNull ServerPhotoMetadataRepository serverPhotoMetadataRepository,
                                                        @NonNull PhotoConverter photoConverter) {
        // This is the ContactSyncRepository binding. It wraps the base repository and adds the
        // contact hash table, photo storage, server photo metadata and the PhotoConverter, which
        // is the same instance that sits in the converter map.
        return new ContactRepositoryWithChangeLog(contactRepository, contactProvider, contactHashTable, photoRepository, contactProviderConverter, serverPhotoMetadataRepository, photoConverter);
    }

    @Provides
    @Singleton
    SyncAnalysisService providesSyncAnalysisService(@NonNull ContactSyncRepository contactSyncRepository) {
        // Analysis reads from the change-log repository, so it sees the same contacts that the
        // Store reads through that repository.
        return new SyncAnalysisServiceImpl(contactSyncRepository);
    }

    @Provides
    @Singleton
    SyncRequestSizeService providesSyncRequestSizeService(@NonNull Context context) {
        // Only the application context goes into the request size service; the session service is
        // its consumer here.
        return new SyncRequestSizeService(context);
    }

    @Provides
    @Singleton
    AppNotificationScheduler providesAppNotificationScheduler(@NonNull EventTracker eventTracker) {
        // The only collaborator is the tracker; post-sync processing uses this scheduler.
        return new AppNotificationScheduler(eventTracker);
    }

    @Provides
    @Singleton
    PostSynchronizationServiceImpl providesPostSynchronizationService(@NonNull Context context,
                                                                      @NonNull AccountManagerService accountManagerService,
                                                                      @NonNull SyncSessionService syncSessionService,
                                                                      @NonNull ClientErrorService clientErrorService,
                                                                      @NonNull SyncStatusService syncStatusService,
                                                                      @NonNull ContactChangeWorkerScheduler contactChangeWorkScheduler,
                                                                      @NonNull AppNotificationScheduler appNotificationScheduler) {
        // Post-sync processing shares the session service, the status service and the account
        // manager wrapper with the rest of the sync stack. Provided under its concrete type.
        return new PostSynchronizationServiceImpl(context, accountManagerService, syncSessionService, clientErrorService, syncStatusService, contactChangeWorkScheduler, appNotificationScheduler);
    }

    @Provides
    @Singleton
    ClientErrorService providesClientErrorService(@NonNull SyncServiceApi syncServiceApi, @NonNull EventTracker eventTracker) {
        // Client error reports go through SyncServiceApi, so they travel on the
        // syncClient-qualified HTTP client, not the REST client.
        return new ClientErrorService(syncServiceApi, eventTracker);
    }

    @Provides
    @Singleton
    PingSyncService providesPingSyncService(@NonNull SyncServiceApi syncServiceApi) {
        // Ping requests also go through SyncServiceApi and share its HTTP client.
        return new PingSyncService(syncServiceApi);
    }

    @Provides
    @Singleton
    BackoffService providesBackoffService() {
        // Built with no arguments; only SyncHttpClient uses the backoff service here.
        return new BackoffServiceImpl();
    }

    @Provides
    @Singleton
    SyncHttpClient providesSyncHttpClient(@NonNull SyncServiceApi syncServiceApi,
                                          @NonNull ClearableCookieJar cookieJar,
                                          @NonNull EventTracker eventTracker,
                                          @NonNull BackoffService backoffService) {
        // SyncHttpClient is the layer that combines SyncServiceApi with the shared cookie jar and
        // backoff service. It is also the only consumer of the cookie jar in this module.
        return new SyncHttpClient(syncServiceApi, cookieJar, eventTracker, backoffService);
    }

    @Provides
    @Singleton
    SyncMLCommandListener providesSyncMLCommandListener(@NonNull Store syncStore,
                                                        @NonNull SyncStatusService syncStatusService) {
        // The command listener receives the same Store and SyncStatusService instances as
        // SyncMLStateImpl.
        return new SyncMLCommandListener(syncStore, syncStatusService);
    }

    @Provides
    @Singleton
    SyncMLClient providesSyncMLClient(@NonNull SyncMLCommandListener syncMLCommandListener,
                                      @NonNull SyncMLState syncMLState,
                                      @NonNull SyncSessionService syncSessionService,
                                      @NonNull PreSynchronizationService preSyncService,
                                      @NonNull PostSynchronizationService postSyncService,
                                      @NonNull SyncHttpClient syncHttpClient,
                                      @NonNull SyncStatusService syncStatusService,
                                      @NonNull PingSyncService pingSyncService) {
        // The SyncML client brings together the listener, state, session, pre- and post-sync
        // services, HTTP transport, status and ping. All of these are singletons, so each sync run
        // reuses the same collaborators and any state they keep persists between runs.
        return new SyncMLClient(syncMLCommandListener, syncMLState, syncSessionService, preSyncService, postSyncService, syncHttpClient, syncStatusService, pingSyncService);
    }

    @Provides
    @Singleton
    SyncAdapter providesSyncAdapter(@NonNull Context context,
                                    @NonNull SyncThreadService syncThreadService,
                                    @NonNull ConstantsProvider constantsProvider,
                                    @NonNull EventTracker eventTracker) {
        // The adapter is built from the application context, the thread service, constants and the
        // tracker. It is the entry point that hands sync requests to SyncThreadService.
        return new SyncAdapter(context, syncThreadService, constantsProvider, eventTracker);
    }

    @Provides
    @Singleton
    FirebaseRepository providesFirebaseRepository(@NonNull SettingsStorage settingsStorage) {
        // FirebaseRepository is backed by SettingsStorage, a different abstraction from
        // SyncSettingsDataStore.
        return new FirebaseRepository(settingsStorage);
    }

    @Provides
    @Singleton
    FirebaseFacade providesFirebaseFacade(@NonNull FirebaseRepository firebaseRepository,
                                          @NonNull FirebaseMessagingSubscriptionService firebaseMessagingSubscriptionService) {
        // The facade pairs the Firebase repository with the same messaging subscription service
        // RegisterDeviceClient uses. DeviceRepositoryImpl and MobicalRepositoryImpl both depend on
        // this facade.
        return new FirebaseFacadeImpl(firebaseRepository, firebaseMessagingSubscriptionService);
    }

    @Provides
    @Singleton
    NotificationService providesNotificationService(@NonNull Context context,
                                                    @NonNull NotificationManager notificationManager,
                                                    @NonNull ConstantsProvider constantsProvider) {
        // Like AppNotificationManagerImpl, this asks for an unqualified NotificationManager.
        return new NotificationService(context, notificationManager, constantsProvider);
    }

    @Provides
    @Singleton
    AutoSyncHttpClient providesAutoSyncHttpClient(
            @NonNull Context context,
            @NonNull SyncSettingsDataStore syncSettingsDataStore,
            @NonNull DeviceRepository deviceRepository,
            @NonNull MobicalRepository mobicalRepository,
            SyncWorkScheduler syncWorkScheduler) {
        // The app's private files directory is resolved to an absolute path once, at creation, and
        // passed as a string. The constructor order differs from this method's parameter order,
        // with the context-derived path passed last.
        return new AutoSyncHttpClient(syncSettingsDataStore, deviceRepository, mobicalRepository, syncWorkScheduler, context.getFilesDir().getAbsolutePath());
    }

    @Provides
    @Singleton
    SyncProgressSimulator providesSyncProgressSimulator() {
        // Built with no arguments; SyncStatusService is its only consumer here.
        return new SyncProgressSimulatorImpl();
    }

    @Provides
    @Singleton
    SyncStatusService providesSyncStatusService(@NonNull SyncProgressSimulator syncProgressSimulator) {
        // One status service, built on the progress simulator, is shared by SyncMLStateImpl,
        // SyncMLCommandListener, SyncMLClient and post-sync processing.
        return new SyncStatusService(syncProgressSimulator);
    }

    @Provides
    @Singleton
    BuildVersionProvider providesBuildVersionProvider() {
        // Built with no arguments.
        return new BuildVersionProviderImpl();
    }

    @Provides
    @Singleton
    SyncResultTextService providesSyncResultTextService(@NonNull Context context) {
        // Texts are produced from the application context's resources.
        return new SyncResultTextService(context);
    }

    @Provides
    @Singleton
    AddressConverter provideAddressConverter() {
        // Each field converter below is a singleton with no collaborators, registered once in the
        // MIME-type map in provideContactProviderDataConverter.
        return new AddressConverter();
    }

    @Provides
    @Singleton
    EmailConverter provideEmailConverter() {
        return new EmailConverter();
    }

    @Provides
    @Singleton
    PhoneConverter providePhoneConverter() {
        return new PhoneConverter();
    }

    @Provides
    @Singleton
    BirthdayConverter provideEventConverter() {
        // Registered below under the Event MIME type, so every event data row, not only birthdays,
        // is routed to this converter.
        return new BirthdayConverter();
    }

    @Provides
    @Singleton
    NoteConverter provideNoteConverter() {
        return new NoteConverter();
    }

    @Provides
    @Singleton
    OrganizationConverter provideOrganizationConverter() {
        return new OrganizationConverter();
    }

    @Provides
    @Singleton
    NameConverter provideNameConverter() {
        return new NameConverter();
    }

    @Provides
    @Singleton
    WebsiteConverter provideWebsiteConverter() {
        return new WebsiteConverter();
    }

    @Provides
    @Singleton
    PhotoConverter providePhotoConverter(@NonNull PhotoRepository photoRepository,
                                         @NonNull ContactProvider contactProvider,
                                         @NonNull Context context,
                                         @NonNull ServerPhotoMetadataRepository serverPhotoMetadataRepository) {
        // PhotoConverter needs photo storage, the contact provider, the context and server photo
        // metadata. It is the one converter with collaborators, and the same instance also goes to
        // ContactRepositoryWithChangeLog.
        return new PhotoConverter(photoRepository, contactProvider, context, serverPhotoMetadataRepository);
    }

    @Provides
    @Singleton
    ContactProviderDataConverter provideContactProviderDataConverter(@NonNull AddressConverter addressConverter,
                                                                     @NonNull EmailConverter emailConverter,
                                                                     @NonNull PhoneConverter phoneConverter,
                                                                     @NonNull BirthdayConverter birthdayConverter,
                                                                     @NonNull NoteConverter noteConverter,
                                                                     @NonNull OrganizationConverter organizationConverter,
                                                                     @NonNull NameConverter nameConverter,
                                                                     @NonNull WebsiteConverter websiteConverter,
                                                                     @NonNull PhotoConverter photoConverter) {
        // Keys are Android ContactsContract data-row MIME types and values are the matching field
        // converters. A row whose mimetype column equals, for example, Phone.CONTENT_ITEM_TYPE
        // maps to the PhoneConverter singleton. A MIME type that is not put here has no entry in
        // the map.
        Map converters = new HashMap<>();
        converters.put(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE, addressConverter);
        converters.put(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, emailConverter);
        converters.put(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, phoneConverter);
        // Event rows map to BirthdayConverter; there is no separate entry for other event kinds.
        converters.put(ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE, birthdayConverter);
        converters.put(ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE, noteConverter);
        converters.put(ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE, organizationConverter);
        converters.put(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, nameConverter);
        converters.put(ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE, websiteConverter);
        // Nine entries in total. Adding support for another data kind means adding a converter
        // provider and one more put call here.
        converters.put(ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE, photoConverter);
        return new ContactProviderConverter(converters);
    }

    @Provides
    @Singleton
    XVCardRowContactPhotoConverter providesXVCardPhotoConverter(@NonNull PhotoRepository photoRepository,
                                                                @NonNull Context context) {
        // The vCard photo converter has its own provider and takes photo storage and the context,
        // but not the server photo metadata that PhotoConverter uses.
        return new XVCardRowContactPhotoConverter(photoRepository, context);
    }

    @Provides
    @Singleton
    XVCardConverter providesXVCardConverter(@NonNull XVCardRowContactPhotoConverter photoConverter) {
        // The only XVCardConverter, shared by the encoding context, the ContactDTO decoder and
        // GetVCardForContactUseCaseImpl.
        return new XVCardConverter(photoConverter);
    }

    @Provides
    @Singleton
    GetAccountTypesUseCase providesGetAccountTypesUseCase(@NonNull AccountTypeRepository accountTypeRepository) {
        // Account types come from AccountTypeRepository. Both the folder service and
        // GetSelectableAccountsUseCase share this use case.
        return new GetAccountTypesUseCase(accountTypeRepository);
    }

    @Provides
    @Singleton
    AccountTypeRepository providesAccountTypeRepository(@NonNull RemoteAccountTypeDataSource remoteAccountTypeDataSource,
                                                        @NonNull LocalAccountTypeDataSource localAccountTypeDataSource) {
        // Combines a remote source backed by remote config with a local source built without
        // arguments.
        return new AccountTypeRepositoryImpl(remoteAccountTypeDataSource, localAccountTypeDataSource);
    }

    @Provides
    @Singleton
    RemoteAccountTypeDataSource providesRemoteAccountTypeDataSource(@NonNull RemoteConfigRepository remoteConfigRepository) {
        // The remote account type source reads through the shared RemoteConfigRepository, so its
        // data depends on the remote config fetched through the same FirebaseRemoteConfig.
        return new RemoteAccountTypeDataSourceImpl(remoteConfigRepository);
    }

    @Provides
    @Singleton
    LocalAccountTypeDataSource providesLocalAccountTypeDataSource() {
        // The local account type source is constructed with no collaborators.
        return new LocalAccountTypeDataSourceImpl();
    }

    @Provides
    @Singleton
    GetSelectableAccountsUseCase providesGetSelectableAccountsUseCase(@NonNull AccountManagerService accountManagerService,
                                                                      @NonNull GetAccountTypesUseCase getAccountTypesUseCase) {
        // Selectable accounts are derived from the accounts known to the account manager wrapper
        // together with the account types from GetAccountTypesUseCase.
        return new GetSelectableAccountsUseCase(accountManagerService, getAccountTypesUseCase);
    }

    @Provides
    @Singleton
    RestContactConverter providesRestContactConverter() {
        // One REST contact converter, shared by the restore and vCard use cases.
        return new RestContactConverter();
    }

    @Provides
    @Singleton
    RestoreContactsUseCase providesRestoreContactsUseCase(@NonNull ContactRepository contactRepository,
                                                          @NonNull RestContactConverter restContactConverter) {
        // Restore writes through the base ContactRepository, not the change-log wrapper bound as
        // ContactSyncRepository.
        return new RestoreContactsUseCaseImpl(contactRepository, restContactConverter);
    }

    @Provides
    @Singleton
    GetVCardForContactUseCase providesGetVCardForContactUseCase(@NonNull RestContactConverter restContactConverter,
                                                                @NonNull ContactProviderDataConverter contactProviderConverter,
                                                                @NonNull XVCardConverter xvCardConverter) {
        // The vCard use case reuses the same REST contact converter, MIME-type converter map and
        // vCard converter as the rest of the graph.
        return new GetVCardForContactUseCaseImpl(restContactConverter, contactProviderConverter, xvCardConverter);
    }

    @Provides
    @Singleton
    CheckContactChangesUseCase providesCheckContactChangesUseCase(@NonNull SyncSettingsDataStore syncSettingsDataStore,
                                                                  @NonNull MobicalRepository mobicalRepository,
                                                                  @NonNull ContactSyncRepository contactSyncRepository,
                                                                  @NonNull PermissionInterface permissionInterface,
                                                                  @NonNull ContactSyncRepositoryService contactSyncRepositoryService) {
        // Change checking combines persisted settings, the REST repository, the change-log contact
        // repository, permission state and the folder service, all shared singletons.
        return new CheckContactChangesUseCaseImpl(syncSettingsDataStore, mobicalRepository, contactSyncRepository, permissionInterface, contactSyncRepositoryService);
    }

    @Provides
    @Singleton
    Context providesContext(@NonNull @ApplicationContext Context context) {
        // Re-exposes the @ApplicationContext binding as an unqualified Context. Every provider in
        // this module that takes a plain Context therefore gets the application context, so no
        // singleton here keeps an activity alive.
        return context;
    }
}
