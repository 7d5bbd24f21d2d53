package se.melterel.contactsync.firebase.messagehandler;

import android.text.TextUtils;

import com.google.firebase.messaging.RemoteMessage;

import se.melterel.contactsync.accountsettings.SyncSettingsDataStore;
import se.melterel.contactsync.analytics.EventTracker;
import se.melterel.contactsync.analytics.EventType;
import se.melterel.contactsync.analytics.Events;
import se.melterel.contactsync.firebase.MessageHandler;
import se.melterel.contactsync.sync.work.SyncWorkScheduler;

/**
 * The platform asks for a sync: a signed-in user gets a one-time sync scheduled.
 */
public class SyncMessageHandler extends AbstractMessageHandler {

    private final SyncSettingsDataStore mSyncSettingsDataStore;
    private final SyncWorkScheduler mSyncWorkScheduler;
    private final EventTracker mEventTracker;

    public SyncMessageHandler(SyncSettingsDataStore syncSettingsDataStore, SyncWorkScheduler syncWorkScheduler, EventTracker eventTracker) {
        mSyncSettingsDataStore = syncSettingsDataStore;
        mSyncWorkScheduler = syncWorkScheduler;
        mEventTracker = eventTracker;
    }

    @Override
    public void handleMessage(String key, String value, RemoteMessage.Notification notification, MessageHandler.MessageHandlerResponsListener responseListener) {
        // Only a REQUEST key with value REQUEST_SYNC is acted on, and only with a signed-in user.
        if ("REQUEST".equals(key) && "REQUEST_SYNC".equals(value)
                && !TextUtils.isEmpty(mSyncSettingsDataStore.getMobicalUser().blockingFirst().getUserId())) {
            mSyncWorkScheduler.scheduleOneTimeSync();
            mEventTracker.trackEvent(Events.of(EventType.SYNC_WORKER_SCHEDULE_FROM_PUSH).build());
            responseListener.onMessageHandled(getFirebaseResponse(value));
        }
    }
}
