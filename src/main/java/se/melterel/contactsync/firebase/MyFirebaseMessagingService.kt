package se.melterel.contactsync.firebase

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import dagger.hilt.android.AndroidEntryPoint

import io.reactivex.rxjava3.observers.DisposableSingleObserver

import javax.inject.Inject

import se.melterel.contactsync.accountsettings.MobicalUser
import se.melterel.contactsync.accountsettings.SyncSettingsDataStore
import se.melterel.contactsync.domain.firebase.FirebaseRepository
import se.melterel.contactsync.log.LogFacade
import se.melterel.contactsync.net.restclient.payload.FirebaseResponse
import se.melterel.contactsync.notification.AppNotificationManager
import se.melterel.contactsync.notification.AppNotificationPayload
import se.melterel.contactsync.notification.CoreNotifications

@AndroidEntryPoint(FirebaseMessagingService::class)
open class MyFirebaseMessagingService : Hilt_MyFirebaseMessagingService(),
    MessageHandler.MessageHandlerResponsListener, LogFacade {

    @Inject
    lateinit var mRegisterDeviceInteractor: RegisterDeviceInteractor
    @Inject
    lateinit var mMessageHandler: MessageHandler
    @Inject
    lateinit var mFirebaseResponseInteractor: FirebaseResponseInteractor
    @Inject
    lateinit var mAppNotificationManager: AppNotificationManager
    @Inject
    lateinit var mFirebaseRepository: FirebaseRepository
    @Inject
    lateinit var mSyncSettingsDataStore: SyncSettingsDataStore

    /**
     * Called when message is received.
     * Data entries are handed to the message handler; a message with only a notification is shown directly.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // An empty title stands in for a missing notification and is only used for the log line.
        val title: String = remoteMessage.notification?.title ?: ""
        logger.debug("onMessageReceived $title")

        // Data entries take precedence. When any are present, the notification is not shown here
        // but passed to the handler once per key, with this service as the response listener.
        if (remoteMessage.data.isNotEmpty()) {
            for (entry in remoteMessage.data.entries) {
                handleRequest(entry, remoteMessage.notification)
            }
        } else if (remoteMessage.notification != null) {
            mAppNotificationManager.showNotification(CoreNotifications.remoteMessage,
                                                        AppNotificationPayload(
                                                            remoteMessage.notification?.title ?: "",
                                                            remoteMessage.notification?.body ?: "",
                                                            CoreNotifications.remoteMessage.id))
        }
    }

    /**
     * Hands one data entry to the message handler; a subclass handles its own entries first and
     * calls this for the rest. Returns true when the entry was handed on.
     */
    protected open fun handleRequest(entry: Map.Entry<String, String>?,
                                     notification: RemoteMessage.Notification?): Boolean {
        if (entry == null) {
            return false
        }
        mMessageHandler.handleMessage(entry.key, entry.value, notification, this)
        return true
    }

    /**
     * Called when a new token is generated or an existing token is changed.
     */
    override fun onNewToken(refreshedToken: String) {
        // When creating a new token, store it and register it for the current user.
        mFirebaseRepository.saveFirebaseToken(refreshedToken)
        // firstOrError takes only the current user value. An error, such as an empty stream, skips
        // registration, but the new token stays saved.
        mSyncSettingsDataStore.mobicalUser.firstOrError().subscribe(object : DisposableSingleObserver<MobicalUser>() {
            override fun onSuccess(mobicalUser: MobicalUser) {
                sendRegistrationToServer(mobicalUser)
                dispose()
            }

            override fun onError(e: Throwable) {
                dispose()
            }
        })
    }

    /**
     * Registers the device for the user if logged in.
     */
    private fun sendRegistrationToServer(mobicalUser: MobicalUser) {
        // A logged-out user is not registered here, so only the stored token records the refresh.
        if (mobicalUser.isLoggedIn) {
            // Success and failure are both ignored, so a failed registration is not retried from
            // this service.
            mRegisterDeviceInteractor.execute(mobicalUser.userId, object : RegisterDeviceInteractor.RegisterDeviceCallback {
                override fun onSuccess() {
                }

                override fun onError(error: Throwable) {
                }
            })
        }
    }

    /**
     * The response is forwarded only for a logged-in user. Otherwise, or if reading the user
     * fails, it is dropped.
     */
    override fun onMessageHandled(firebaseResponse: FirebaseResponse) {
        mSyncSettingsDataStore.mobicalUser.firstOrError().subscribe(object : DisposableSingleObserver<MobicalUser>() {
            override fun onSuccess(mobicalUser: MobicalUser) {
                if (mobicalUser.isLoggedIn) {
                    mFirebaseResponseInteractor.execute(mobicalUser.userId, firebaseResponse)
                }
                dispose()
            }

            override fun onError(e: Throwable) {
                dispose()
            }
        })

    }

    companion object {

        private const val TAG = "MyFirebaseMsgService"
    }
}
