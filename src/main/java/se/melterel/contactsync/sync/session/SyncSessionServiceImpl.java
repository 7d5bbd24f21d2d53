/*
 * Connects a sync run to persisted settings: it builds a SyncMLSession from the stored user, URLs,
 * anchor and DevInf flags, and after the run writes the outcome back and reports analytics events.
 * Each data-store read goes through blockingFirst, so the call waits for the store's first value.
 * A successful result stores the session's next anchor and resets the failure count; any other
 * result clears the anchor so the next createSyncSession chooses a slow sync.
 */
package se.melterel.contactsync.sync.session;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.melterel.contactsync.accountsettings.MobicalUser;
import se.melterel.contactsync.accountsettings.SyncSettingsDataStore;
import se.melterel.contactsync.analytics.EventTracker;
import se.melterel.contactsync.analytics.EventType;
import se.melterel.contactsync.analytics.Events;
import se.melterel.contactsync.analytics.GenericEvent;
import se.melterel.contactsync.analytics.MagnetEventProperty;
import se.melterel.contactsync.clientapi.sync.SyncResult;
import se.melterel.contactsync.repository.DeviceRepository;
import se.melterel.contactsync.sync.engine.syncml.devinf.DevInfService;
import se.melterel.contactsync.sync.engine.syncml.type.SynchronizationType;
import se.melterel.contactsync.sync.service.SyncRequestSizeService;

/**
 * Handles common operations for a sync session.
 */
public class SyncSessionServiceImpl implements SyncSessionService {

    private static final Logger LOGGER = LoggerFactory.getLogger(SyncSessionServiceImpl.class);

    private final SyncRequestSizeService mSyncRequestSizeService;
    private final SyncSettingsDataStore mSyncSettingsDataStore;
    private final DeviceRepository mDeviceRepository;
    private final DevInfService mDevInfService;
    private final EventTracker mEventTracker;

    public SyncSessionServiceImpl(
            SyncRequestSizeService syncRequestSizeService,
            SyncSettingsDataStore syncSettingsDataStore,
            DeviceRepository deviceRepository,
            DevInfService devInfService,
            EventTracker eventTracker) {
        mSyncRequestSizeService = syncRequestSizeService;
        mSyncSettingsDataStore = syncSettingsDataStore;
        mDeviceRepository = deviceRepository;
        mDevInfService = devInfService;
        mEventTracker = eventTracker;
    }

    @Override
    public Optional<SyncSession> createSyncSession(boolean isManual) {
        // Blocks the calling thread until the data store emits the current user.
        MobicalUser mobicalUser = mSyncSettingsDataStore.getMobicalUser().blockingFirst();
        SyncSession syncSession = null;
        // A logged-out user yields no session, so the method returns an empty Optional rather than
        // throwing.
        if (mobicalUser.isLoggedIn()) {
            syncSession = new SyncMLSession(mobicalUser.getUserId(), mobicalUser.getSyncToken(), isManual);
            syncSession.setResponseURI(mSyncSettingsDataStore.getSyncUrl().blockingFirst());
            // Loads the details written by saveAbortSyncDetails so the new session can deal with
            // the earlier unfinished server session.
            syncSession.setResponseUriFromPreviousSession(mSyncSettingsDataStore.getResponseUriForAbort().blockingFirst());
            syncSession.setSessionIdFromPreviousSession(mSyncSettingsDataStore.getSessionIdForAbort().blockingFirst());

            syncSession.setDevice(mDeviceRepository.loadDevice());
            syncSession.setMaxMessageSize(mSyncRequestSizeService.getClientMaxMessageSize());

            // Retrieve stored values from DataStore
            String previousAnchor = mSyncSettingsDataStore.getClientAnchor().blockingFirst();
            syncSession.setPreviousAnchor(previousAnchor);
            // TextUtils.isEmpty treats both null and "" as empty, so a first sync or one after a
            // failure (anchor cleared to "") runs as a slow sync; any stored anchor gives two-way.
            syncSession.setSynchronizationType(TextUtils.isEmpty(previousAnchor) ? SynchronizationType.SYNC_SLOW
                    : SynchronizationType.SYNC_2WAY);
            syncSession.getDevInfSession().setDevInfReceived(mSyncSettingsDataStore.getDevInfReceived().blockingFirst());
            syncSession.getDevInfSession().setDevInfSent(mSyncSettingsDataStore.getDevInfSent().blockingFirst());
            syncSession.getDevInfSession().setDevInf(mDevInfService.getDevInf());
        }
        return Optional.ofNullable(syncSession);
    }

    @Override
    public int increaseNumberOfFailedSyncs() {
        // Read, increment and write back: a stored 2 becomes 3, which is both saved and returned.
        int numberOfFailedSyncs = mSyncSettingsDataStore.getNumberOfFailedSyncs().blockingFirst();
        numberOfFailedSyncs++;
        mSyncSettingsDataStore.setNumberOfFailedSyncs(numberOfFailedSyncs);
        return numberOfFailedSyncs;
    }

    @Override
    public void onAutoSyncAborted() {
        mEventTracker.trackEvent(Events.of(EventType.SYNC_AUTO_CANCEL).build());
    }

    @Override
    public void onManualSyncAborted() {
        mEventTracker.trackEvent(Events.of(EventType.SYNC_MANUAL_CANCEL).build());
    }

    @Override
    public void saveSyncSettingsFromSession(SyncSession syncSession, SyncResult result) {
        // Recorded for every result, before the success check.
        mSyncSettingsDataStore.setLastSyncResult(result, System.currentTimeMillis());
        // Only SUCCESSFUL counts as success; every other SyncResult value takes the failure
        // branch.
        boolean syncSuccess = SyncResult.SUCCESSFUL.equals(result);
        if (syncSuccess) {
            mSyncSettingsDataStore.setClientAnchor(syncSession.getNextAnchor());
            mSyncSettingsDataStore.setDevInfSent(syncSession.getDevInfSession().isDevInfSent());
            mSyncSettingsDataStore.setDevInfReceived(syncSession.getDevInfSession().isDevInfReceived());
            mSyncSettingsDataStore.setLastSuccessfulSyncTimestamp(System.currentTimeMillis());
            mSyncSettingsDataStore.setNumberOfFailedSyncs(0);
            mSyncSettingsDataStore.setHasContactChanges(false);
        } else {
            // On fail we remove current anchor, to trigger a slow sync on next sync.
            mSyncSettingsDataStore.setClientAnchor("");
        }

        LOGGER.info("Saved sync settings.");
        // The exception comes from the highest-weight error the session kept, and is null when
        // none was attached.
        trackSyncResult(syncSuccess, syncSession.isManualSync(), syncSession.getSyncStartTimestamp(), syncSession.getSyncError().getException());
    }

    @Override
    public void saveAbortSyncDetails(SyncSession syncSession) {
        String responseUri = syncSession.getResponseURI();
        String sessionId = syncSession.getSessionId();
        LOGGER.info("Saving abort sync details. Response URI: " + responseUri + ", Session ID: " + sessionId);
        mSyncSettingsDataStore.saveResponseUriForAbort(responseUri);
        mSyncSettingsDataStore.saveSessionIdForAbort(sessionId);
    }

    /**
     * Track sync result in analytics.
     *
     * @param syncSuccess Result
     */
    private void trackSyncResult(boolean syncSuccess, boolean manualSync, long startTimeMs, Exception exception) {
        EventType eventType;
        if (manualSync) {
            eventType = syncSuccess ? EventType.SYNC_MANUAL_SUCCESS : EventType.SYNC_MANUAL_FAIL;
        } else {
            eventType = syncSuccess ? EventType.SYNC_AUTO_SUCCESS : EventType.SYNC_AUTO_FAIL;
        }

        Bundle eventData = new Bundle();
        // Measured up to now, so the duration also covers the time spent saving settings above.
        long syncDurationInMilliseconds = System.currentTimeMillis() - startTimeMs;
        // Integer division truncates to whole seconds: 2500 ms is stored as 2.
        eventData.putLong("syncTime", syncDurationInMilliseconds / 1000);

        if (exception != null) {
            // Keeps at most the first 80 characters of the exception text; shorter text, say 30
            // characters, is kept whole, and Math.min keeps substring within range.
            eventData.putString("item_name", exception.toString().substring(0, Math.min(exception.toString().length(), 80)));
        }
        // Unlike syncTime, the duration property carries the full millisecond value, e.g. "2500".
        GenericEvent genericEvent =
                Events.of(eventType)
                        .data(eventData)
                        .addMagnetProperty(MagnetEventProperty.SYNC_SUCCESS, String.valueOf(syncSuccess))
                        .addMagnetProperty(MagnetEventProperty.SYNC_DURATION, String.valueOf(syncDurationInMilliseconds))
                        .build();

        mEventTracker.trackEvent(genericEvent);
    }
}
