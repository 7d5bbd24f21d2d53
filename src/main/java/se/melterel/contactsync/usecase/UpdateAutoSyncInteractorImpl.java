/*
 * Turns auto sync on or off. It stores the new choice, then either schedules repeating sync work
 * with a network constraint taken from the Wi-Fi-only setting or cancels that work, and finally
 * records an analytics event. Scheduling is driven by a subscription to the Wi-Fi setting stream,
 * so it may complete after execute has returned and the event has been tracked.
 */
package se.melterel.contactsync.usecase;

import android.os.Bundle;

import androidx.work.NetworkType;

import io.reactivex.rxjava3.observers.DisposableSingleObserver;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.melterel.contactsync.accountsettings.SyncSettingsDataStore;
import se.melterel.contactsync.analytics.EventTracker;
import se.melterel.contactsync.analytics.EventType;
import se.melterel.contactsync.analytics.Events;
import se.melterel.contactsync.sync.work.SyncWorkScheduler;

public class UpdateAutoSyncInteractorImpl implements UpdateAutoSyncInteractor {

    private static final Logger LOGGER = LoggerFactory.getLogger(UpdateAutoSyncInteractorImpl.class);

    private static final String EVENT_ACTION = "event_action";
    private static final String TRACK_VALUE_ENABLE = "enabled";
    private static final String TRACK_VALUE_DISABLE = "disabled";

    private final SyncSettingsDataStore mSyncSettingsDataStore;
    private final SyncWorkScheduler mSyncWorkScheduler;
    private final EventTracker mEventTracker;

    public UpdateAutoSyncInteractorImpl(SyncSettingsDataStore syncSettingsDataStore,
                                        SyncWorkScheduler syncWorkScheduler,
                                        EventTracker eventTracker) {
        mSyncSettingsDataStore = syncSettingsDataStore;
        mSyncWorkScheduler = syncWorkScheduler;
        mEventTracker = eventTracker;
    }

    @Override
    public void execute(boolean autoSync) {
        // Stored before scheduling, so the saved flag reflects the request even if scheduling
        // later fails.
        mSyncSettingsDataStore.setAutoSync(autoSync);

        if (autoSync) {
            scheduleRepeating();
        } else {
            mSyncWorkScheduler.descheduleAutoSync();
        }

        trackAutoChange(autoSync);
    }

    private void trackAutoChange(boolean autoSync) {
        Bundle data = new Bundle();
        data.putString(EVENT_ACTION, autoSync ? TRACK_VALUE_ENABLE : TRACK_VALUE_DISABLE);

        // Track
        mEventTracker.trackEvent(Events.of(EventType.AUTO_SYNC_UPDATE).data(data).build());
    }

    private void scheduleRepeating() {
        // firstOrError takes only the first emitted value; a stream that completes without
        // emitting ends in onError instead.
        mSyncSettingsDataStore.getSyncOnlyOnWiFi()
                .firstOrError()
                .subscribe(new DisposableSingleObserver<Boolean>() {
                    @Override
                    public void onSuccess(Boolean enabled) {
                        // For example, Wi-Fi-only true gives UNMETERED, so work runs only on
                        // unmetered networks; false gives CONNECTED, which allows any network.
                        mSyncWorkScheduler.scheduleAutoSync(enabled ? NetworkType.UNMETERED : NetworkType.CONNECTED);
                        dispose();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failure is only logged: auto sync stays saved as enabled but no work is
                        // scheduled, and the event is still tracked.
                        LOGGER.warn("Failed to schedule auto sync worker due to: {}.", e.getMessage());
                        dispose();
                    }
                });
    }

}
