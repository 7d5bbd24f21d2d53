/*
 * Hilt module wiring the subscription and billing layer into the singleton component, so every
 * injection site shares one instance of each binding. Two FetchSubscriptionInteractor bindings,
 * qualified "telenor" and "playstore", sit side by side, and the premium check and the Telenor
 * purchase flow pick them by that qualifier. On the Play Store side, BillingKeyHolder and
 * BillingDomainConverter feed BillingApi, which in turn feeds the purchase and fetch interactors.
 * The subscription repository is the SettingsModel object itself, with the activation observer
 * attached when it is first provided; that observer pulls in the worker scheduler bound in
 * JobModuleTelenor.
 */
package app.dagger

import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import android.app.Application
import android.content.Context

import app.domain.BillingKeyHolderTN
import app.domain.BuyPlaystoreSubscriptionInteractorTN
import app.domain.BuyTelenorSubscriptionInteractorImpl
import app.domain.SmsPurchaseTrackInteractorImpl
import app.domain.TelenorPremiumActivationObserver
import app.interactor.CallerIDSettingsInteractorImpl
import app.interactor.FetchSubscriptionTelenor
import app.job.jobs.SubscriptionCheckWorkerScheduler
import app.model.SettingsModel
import app.repository.CallerIdSubscriptionRepository
import app.repository.SubscriptionRepository
import app.repository.UserSettingsRepository

import no.telenor.sync.R

import com.google.firebase.messaging.FirebaseMessaging

import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Named
import javax.inject.Singleton

import se.melterel.contactsync.analytics.EventTracker
import se.melterel.contactsync.customization.ConstantsProvider
import se.melterel.contactsync.customization.ConstantsProviderImpl
import se.melterel.contactsync.remoteconfig.RemoteConfigRepository
import se.melterel.contactsync.telenorcommonlibrary.billing.BillingApi
import se.melterel.contactsync.telenorcommonlibrary.billing.BillingKeyHolder
import se.melterel.contactsync.telenorcommonlibrary.domain.BillingApiImpl
import se.melterel.contactsync.telenorcommonlibrary.domain.BillingDomainConverter
import se.melterel.contactsync.telenorcommonlibrary.domain.BuySubscriptionInteractorImpl
import se.melterel.contactsync.telenorcommonlibrary.domain.CheckPremiumSubscriptionInteractorImpl
import se.melterel.contactsync.telenorcommonlibrary.domain.FetchSubscriptionPlaystore
import se.melterel.contactsync.telenorcommonlibrary.domain.QueryAvailableSubscriptionsInteractorImpl
import se.melterel.contactsync.telenorcommonlibrary.domain.QueryPurchasedSubscriptionsInteractorImpl
import se.melterel.contactsync.telenorcommonlibrary.domain.QuerySubscriptionRequiredInteractorImpl
import se.melterel.contactsync.telenorcommonlibrary.domain.RemoteMessagingInterfaceImpl
import se.melterel.contactsync.telenorcommonlibrary.domain.SmsInteractorIntent
import se.melterel.contactsync.telenorcommonlibrary.remotemessage.RemoteMessagingInterface
import se.melterel.contactsync.telenorcommonlibrary.usecase.BuyPlaystoreSubscriptionInteractor
import se.melterel.contactsync.telenorcommonlibrary.usecase.BuyTelenorSubscriptionInteractor
import se.melterel.contactsync.telenorcommonlibrary.usecase.CallerIDSettingsInteractor
import se.melterel.contactsync.telenorcommonlibrary.usecase.CheckPremiumSubscriptionInteractor
import se.melterel.contactsync.telenorcommonlibrary.usecase.FetchSubscriptionInteractor
import se.melterel.contactsync.telenorcommonlibrary.usecase.QueryAvailableSubscriptionsInteractor
import se.melterel.contactsync.telenorcommonlibrary.usecase.QueryPurchasedSubscriptionsInteractor
import se.melterel.contactsync.telenorcommonlibrary.usecase.QuerySubscriptionRequiredInteractor
import se.melterel.contactsync.telenorcommonlibrary.usecase.SmsInteractor
import se.melterel.contactsync.telenorcommonlibrary.usecase.SmsPurchaseTrackInteractor

@Module
@InstallIn(SingletonComponent::class)
class BillingModule {

    @Provides
    @Singleton
    fun providesBuyPlaystoreSubscriptionInteractor(
        billingApi: BillingApi,
        eventTracker: EventTracker
    ): BuyPlaystoreSubscriptionInteractor {
        // The generic purchase interactor built on BillingApi is wrapped, together with the event
        // tracker, in a Telenor-specific type.
        return BuyPlaystoreSubscriptionInteractorTN(
            BuySubscriptionInteractorImpl(billingApi),
            eventTracker
        )
    }

    @Provides
    @Named("telenor")
    @Singleton
    fun providesCheckSubscriptionExistsInteractorTelenor(
        billingDomainConverter: BillingDomainConverter,
        remoteConfigRepository: RemoteConfigRepository,
        callerIdSubscriptionRepository: CallerIdSubscriptionRepository,
        subscriptionRepository: SubscriptionRepository
    ): FetchSubscriptionInteractor {
        // This variant reads from remote config and the two subscription repositories, not from
        // BillingApi.
        return FetchSubscriptionTelenor(
            billingDomainConverter,
            remoteConfigRepository,
            callerIdSubscriptionRepository,
            subscriptionRepository
        )
    }

    /**
     * These no-argument implementations are the same singletons that the Play Store fetcher below
     * receives.
     */
    @Provides
    @Singleton
    fun providesCheckSubscriptionInteractor(): QueryAvailableSubscriptionsInteractor {
        return QueryAvailableSubscriptionsInteractorImpl()
    }

    @Provides
    @Singleton
    fun providesCheckActiveSubscriptionInteractor(): QueryPurchasedSubscriptionsInteractor {
        return QueryPurchasedSubscriptionsInteractorImpl()
    }

    @Provides
    @Singleton
    fun providesCheckRequireSubscriptionInteractor(remoteConfigRepository: RemoteConfigRepository): QuerySubscriptionRequiredInteractor {
        return QuerySubscriptionRequiredInteractorImpl(remoteConfigRepository)
    }

    @Provides
    @Named("playstore")
    @Singleton
    fun providesCheckSubscriptionExistsInteractorPlaystore(
        queryAvailableSubscriptionsInteractor: QueryAvailableSubscriptionsInteractor,
        queryPurchasedSubscriptionsInteractor: QueryPurchasedSubscriptionsInteractor,
        billingApi: BillingApi,
        billingDomainConverter: BillingDomainConverter
    ): FetchSubscriptionInteractor {
        return FetchSubscriptionPlaystore(
            queryAvailableSubscriptionsInteractor,
            queryPurchasedSubscriptionsInteractor,
            billingApi,
            billingDomainConverter
        )
    }

    @Provides
    @Singleton
    fun providesSmsInteractor(@ApplicationContext context: Context): SmsInteractor {
        // The cast throws ClassCastException at provision time if the injected application context
        // is not an Application.
        return SmsInteractorIntent(context as Application)
    }

    @Provides
    @Singleton
    fun providesSmsPurchaseTracking(eventTracker: EventTracker): SmsPurchaseTrackInteractor {
        return SmsPurchaseTrackInteractorImpl(eventTracker)
    }

    /**
     * This flow depends on the "telenor" fetcher only, never on the Play Store one.
     */
    @Provides
    @Singleton
    fun providesBuyTelenorSubscriptionInteractor(
        @ApplicationContext context: Context,
        smsInteractor: SmsInteractor,
        @Named("telenor") checkSubscriptionExistsInteractor: FetchSubscriptionInteractor,
        smsPurchaseTrackInteractor: SmsPurchaseTrackInteractor
    ): BuyTelenorSubscriptionInteractor {
        // The recipient and message body are read from string resources once, when the singleton
        // is built, so later resource changes such as a locale switch never reach this instance.
        return BuyTelenorSubscriptionInteractorImpl(
            smsInteractor,
            checkSubscriptionExistsInteractor,
            smsPurchaseTrackInteractor,
            context.getString(R.string.subscription_order_sms_recipient),
            context.getString(R.string.subscription_order_sms_text)
        )
    }

    @Provides
    @Singleton
    fun providesBillingDomainConverter(): BillingDomainConverter {
        return BillingDomainConverter()
    }

    /**
     * The scheduler comes from JobModuleTelenor, so both modules must be installed in the same
     * component.
     */
    @Provides
    @Singleton
    fun providesTelenorActivationObserver(remoteMessagingInterface: RemoteMessagingInterface, subscriptionCheckWorkerScheduler: SubscriptionCheckWorkerScheduler): TelenorPremiumActivationObserver {
        return TelenorPremiumActivationObserver(remoteMessagingInterface, subscriptionCheckWorkerScheduler)
    }

    @Provides
    @Singleton
    fun providesCallerIdSubscriptionRepository(settingsModel: SettingsModel, telenorActivationObserver: TelenorPremiumActivationObserver): CallerIdSubscriptionRepository {
        // The cast fails with ClassCastException unless the bound SettingsModel also implements
        // CallerIdSubscriptionRepository; the object returned is that same model, so both types
        // share its state.
        return (settingsModel as CallerIdSubscriptionRepository).apply{
            // This runs before the add below, so the observer is registered after whatever
            // clearing this call does; as a singleton, the block runs once per component.
            removeAllActivationObservers()
            addActivationObserver(telenorActivationObserver)
        }
    }

    /**
     * BillingApi gets the application context rather than an activity's, so it can live as long as
     * the singleton does.
     */
    @Provides
    @Singleton
    fun providesBillingApi(
        @ApplicationContext context: Context,
        domainConverter: BillingDomainConverter,
        billingKeyHolder: BillingKeyHolder
    ) : BillingApi {
        return BillingApiImpl(context, domainConverter, billingKeyHolder)
    }
    @Provides
    @Singleton
    fun providesCallerIDSettingsInteractor(callerIdSubscriptionRepository: CallerIdSubscriptionRepository,
                                           userSettingsRepository: UserSettingsRepository,
                                           eventTracker: EventTracker): CallerIDSettingsInteractor {
        return CallerIDSettingsInteractorImpl(callerIdSubscriptionRepository, userSettingsRepository, eventTracker)
    }

    /**
     * This looks up the FirebaseMessaging instance when first provided, so Firebase must already
     * be initialised by the time anything injects it.
     */
    @Provides
    @Singleton
    fun providesRemoteMessagingInterface(): RemoteMessagingInterface {
        return RemoteMessagingInterfaceImpl(FirebaseMessaging.getInstance())
    }


    @Provides
    @Singleton
    fun providesBillingKeyHolder(): BillingKeyHolder {
        return BillingKeyHolderTN()
    }

    @Provides
    @Singleton
    fun providesCheckPremiumSubscriptionInteractor(
        querySubscriptionRequiredInteractor: QuerySubscriptionRequiredInteractor,
        @Named("telenor") checkSubscriptionInteractorTelenor: FetchSubscriptionInteractor,
        @Named("playstore") checkSubscriptionInteractorPlaystore: FetchSubscriptionInteractor,
        eventTracker: EventTracker
    ) : CheckPremiumSubscriptionInteractor {
        // Both fetchers share one type, so their argument order matters: Telenor comes first, then
        // Play Store, and a swap here would still compile.
        return CheckPremiumSubscriptionInteractorImpl(querySubscriptionRequiredInteractor, checkSubscriptionInteractorTelenor, checkSubscriptionInteractorPlaystore, eventTracker)
    }

    /**
     * The tag of the subscription check job: the name that the scheduled check has.
     */
    @Provides
    @Named("SubscriptionCheckJobTag")
    fun providesSubscriptionCheckJobTag(): String = SubscriptionCheckWorkerScheduler.SUBSCRIPTION_CHECK_UNIQUE_NAME

    @Provides
    @Singleton
    fun providesConstantsProvider(): ConstantsProvider {
        return ConstantsProviderImpl()
    }
}
