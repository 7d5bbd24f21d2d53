/*
 * Builds a chain in which each singleton feeds the next. The Connect repository feeds the token
 * interactor, which feeds the task executor. The same repository, together with the user and
 * device repositories, feeds the REST client. Providers marked @Singleton give one shared instance
 * for the app's life; the unmarked ones build a new object on every injection.
 */
package app.dagger;

import android.app.Application;
import android.app.NotificationManager;

import app.domain.ConnectUserDomainConverter;
import app.interactor.TokenInteractorTelenorNorge;
import app.net.RestClientTelenorNorge;
import app.net.RestServiceTelenorNorge;
import app.util.ClientAnalyticsDispatcher;
import app.viewentity.CallerIDWizardDataHolder;
import app.viewentity.CallerIDWizardDataHolderFactory;

import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

import javax.inject.Singleton;

import no.telenor.sync.R;

import se.melterel.contactsync.clientapi.domain.TelenorConnectRepositoryImpl;
import se.melterel.contactsync.clientapi.domain.TelenorConnectTaskExecutor;
import se.melterel.contactsync.clientapi.repository.ConnectSettingsStore;
import se.melterel.contactsync.clientapi.repository.TelenorConnectRepository;
import se.melterel.contactsync.clientapi.usecase.TokenInteractor;
import se.melterel.contactsync.accountsettings.SyncSettingsDataStore;
import se.melterel.contactsync.customization.ConstantsProvider;
import se.melterel.contactsync.domain.NotificationPresenterImpl;
import se.melterel.contactsync.domain.UserRepositoryImpl;
import se.melterel.contactsync.entity.PushMessage;
import se.melterel.contactsync.notification.NotificationPresenter;
import se.melterel.contactsync.repository.DeviceRepository;
import se.melterel.contactsync.repository.UserRepository;
import se.melterel.contactsync.telenorcommonlibrary.domain.CallInteractorIntent;
import se.melterel.contactsync.telenorcommonlibrary.domain.NavigateInteractorIntent;
import se.melterel.contactsync.telenorcommonlibrary.usecase.CallInteractor;
import se.melterel.contactsync.telenorcommonlibrary.usecase.NavigateInteractor;

/**
 * The bindings of the older caller-id, Connect and notification classes (the older screens and
 * handlers get them through TelenorNorgeComponent's inject methods), on the app's graph.
 */
@Module
@InstallIn(SingletonComponent.class)
public class ConnectModule {

    @Singleton
    @Provides
    TelenorConnectRepository providesTelenorConnectRepository(Application context, ConnectSettingsStore connectSettingsStore) {
        // The Application context is taken rather than an activity's, so this long-lived singleton
        // keeps no screen alive.
        return new TelenorConnectRepositoryImpl(context, connectSettingsStore);
    }

    @Singleton
    @Provides
    UserRepository providesUserRepository(SyncSettingsDataStore syncSettingsDataStore) {
        return new UserRepositoryImpl(syncSettingsDataStore);
    }

    @Singleton
    @Provides
    TokenInteractor providesTokenInteractor(TelenorConnectRepository telenorConnectRepository,
                                            ClientAnalyticsDispatcher clientAnalyticsDispatcher) {
        // Works on the same Connect repository instance that the REST client gets, since both come
        // from the singleton provider above.
        return new TokenInteractorTelenorNorge(telenorConnectRepository, clientAnalyticsDispatcher);
    }

    @Singleton
    @Provides
    TelenorConnectTaskExecutor providesTelenorConnectTaskExecutor(TokenInteractor tokenInteractor) {
        // Scoped like its input, so there is one executor over the one token interactor.
        return new TelenorConnectTaskExecutor(tokenInteractor);
    }

    @Singleton
    @Provides
    RestClientTelenorNorge providesRestClientTelenorDigital(RestServiceTelenorNorge restServiceTelenorNorge,
                                                            TelenorConnectRepository telenorConnectRepository,
                                                            UserRepository userRepository,
                                                            DeviceRepository deviceRepository) {
        // The Connect and user repositories passed here are the single instances from the
        // providers above.
        return new RestClientTelenorNorge(restServiceTelenorNorge, telenorConnectRepository, userRepository, deviceRepository);
    }

    @Provides
    ConnectUserDomainConverter providesDomainConverter() {
        return new ConnectUserDomainConverter();
    }

    @Provides
    CallInteractor providesCallInteractor() {
        return new CallInteractorIntent();
    }

    @Provides
    NavigateInteractor providesNavigateInteractor() {
        return new NavigateInteractorIntent();
    }

    @Singleton
    @Provides
    NotificationPresenter providesNotificationPresenter(Application context, NotificationManager notificationManager,
                                                        ConstantsProvider constantsProvider) {
        // One presenter for the app, posting through the system NotificationManager with values
        // from the ConstantsProvider.
        return new NotificationPresenterImpl(context, notificationManager, constantsProvider);
    }

    @Singleton
    @Provides
    CallerIDWizardDataHolder providesCallerIDWizardDataHolder(Application context) {
        // Built once by the factory from the Application context, so the data it holds outlives
        // any one wizard screen.
        return CallerIDWizardDataHolderFactory.create(context);
    }

    /**
     * The base of the older notifications: on the general notification channel.
     */
    @Provides
    PushMessage providesBasePushMessage(Application context) {
        // Unscoped, so each caller gets its own built PushMessage, and the channel id string is
        // read from the resources on every call.
        return new PushMessage.Builder()
                .setNotificationChannel(context.getString(R.string.firebase_notification_channel_id))
                .build();
    }
}
