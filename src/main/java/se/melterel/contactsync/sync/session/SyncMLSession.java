/*
 * Holds the changing state of one SyncML sync run: identity and authentication fixed at
 * construction, protocol counters, anchors, server-supplied URIs and flags, the collected error
 * and the current protocol state. SyncSessionServiceImpl fills it from stored settings before the
 * run, and after the run it reads the anchors, DevInf flags and error to persist them. Only the
 * session-state accessors are synchronized; other fields have no locking.
 */
package se.melterel.contactsync.sync.session;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.melterel.contactsync.entity.Device;
import se.melterel.contactsync.exception.SyncApiException;
import se.melterel.contactsync.sync.data.contacts.entity.ContactContainer;
import se.melterel.contactsync.sync.engine.syncml.protocol.SessionState;
import se.melterel.contactsync.sync.engine.syncml.type.SynchronizationType;

/**
 * Represents a SyncML session and all it's components.
 */
public class SyncMLSession implements SyncSession {

    private static final Logger LOGGER = LoggerFactory.getLogger(SyncMLSession.class);

    /**
     * Derived from the construction time in milliseconds written in base 8, so two sessions
     * created in the same millisecond share an id.
     */
    private final String mSessionId;
    private String mResponseUriFromPreviousSession;

    private final Authentication mAuthentication;
    private final boolean mIsManualSync;
    private final DevInfSession devInfSession;

    private String mResponseURI;
    private int mMaxMessageSize;
    private Device mDevice;
    private String mSessionIdFromPreviousSession;
    /**
     * Starts at 0 and is only advanced by getCommandId, so the first id handed out is 1.
     */
    private int mCommandId;
    /**
     * Starts at 0; getClientMsgId reports it as is and only increaseClientMsgId changes it.
     */
    private int mClientMessageId;
    private String mServerMsgID;

    private String mPreviousAnchor;
    private String mNextAnchor;
    private boolean mIsSyncAnalysisDone;
    private final SyncStatistics mSyncStatistics;
    private ContactContainer mDefaultContainer;
    private Map<String, ContactContainer> mContactContainers;
    private boolean mIsSyncHdrOk;
    private boolean mIsFinalFlagReceivedFromServer;
    private SynchronizationType mSynchronizationType;
    private SessionState mSessionState;
    /**
     * Starts as NoError and is replaced only by an error of higher weight in setSyncError.
     */
    private SyncError mSyncError;
    private final SyncCommands mSyncCommands;
    private final long mSyncStartTime;

    public SyncMLSession(String userId, String token, boolean manualSync) {
        mSessionId = Long.toOctalString(System.currentTimeMillis());
        mContactContainers = new HashMap<>();
        mAuthentication = new SyncAuthentication(userId, token);
        mIsManualSync = manualSync;
        mSyncStatistics = new SyncStatistics();
        mSyncCommands = new SyncCommands();
        // Default type until SyncSessionServiceImpl picks slow or two-way sync from the stored
        // anchor.
        mSynchronizationType = SynchronizationType.SYNC_2WAY;
        devInfSession = new DevInfSessionImpl();
        // Every session begins in CLIENT_INIT; setSessionState governs later moves.
        mSessionState = SessionState.CLIENT_INIT;
        mSyncError = new SyncError(SyncApiException.Error.NoError);
        // Start time later used by the service to compute the sync duration for analytics.
        mSyncStartTime = System.currentTimeMillis();
    }

    /**
     * @return device auth
     */
    @Override
    public Authentication getAuthentication() {
        return mAuthentication;
    }

    @Override
    public String getClientId() {
        // No device exists until setDevice is called, so callers must handle a null client id.
        if (mDevice == null) {
            return null;
        }

        return mDevice.getDeviceId();
    }

    @Override
    public String getClientMsgId() {
        // Reported as a decimal string, e.g. "0" before the first increase.
        return String.valueOf(mClientMessageId);
    }

    /**
     * Increase and get the latest command ID.
     *
     * @return the next command id
     */
    @Override
    public String getCommandId() {
        // Pre-increment means each call consumes an id: two calls yield "1" then "2", so call it
        // once per command and reuse the value.
        mCommandId++;
        return Integer.toString(mCommandId);
    }

    /**
     * @return a copy of the contact containers
     */
    @Override
    public Map<String, ContactContainer> getContactContainers() {
        // Shallow copy: callers can add or remove entries without affecting the session, but the
        // ContactContainer objects themselves are shared.
        return new HashMap<>(mContactContainers);
    }

    @Override
    public ContactContainer getDefaultContactContainer() {
        return mDefaultContainer;
    }

    @Override
    public DevInfSession getDevInfSession() {
        return devInfSession;
    }

    @Override
    public Device getDevice() {
        return mDevice;
    }

    @Override
    public SyncError getSyncError() {
        return mSyncError;
    }

    /**
     * @return max message size for client
     */
    @Override
    public int getMaxMessageSize() {
        return mMaxMessageSize;
    }

    /**
     * The NextAnchor is kept for the entire session.
     */
    @Override
    public String getNextAnchor() {
        return mNextAnchor;
    }

    /**
     * @return the anchor used during the current sync session
     */
    @Override
    public String getPreviousAnchor() {
        return mPreviousAnchor;
    }

    @Override
    public String getResponseURI() {
        return mResponseURI;
    }

    @Override
    public String getResponseUriFromPreviousSession() {
        return mResponseUriFromPreviousSession;
    }

    @Override
    public String getSessionIdFromPreviousSession() {
        return mSessionIdFromPreviousSession;
    }

    @Override
    public String getServerMsgID() {
        return mServerMsgID;
    }

    @Override
    public String getSessionId() {
        return mSessionId;
    }

    /**
     * Synchronized together with setSessionState so a state change made on one thread is visible
     * to readers on another.
     */
    @Override
    public synchronized SessionState getSessionState() {
        return mSessionState;
    }

    @Override
    public SyncCommands getSyncCommands() {
        return mSyncCommands;
    }

    @Override
    public SyncStatistics getSyncStatistics() {
        return mSyncStatistics;
    }

    /**
     * @return SynchronizationType, two-way if none is set
     */
    @Override
    public SynchronizationType getSynchronizationType() {
        // A null passed to setSynchronizationType falls back to two-way here instead of being
        // returned.
        return mSynchronizationType == null ? SynchronizationType.SYNC_2WAY : mSynchronizationType;
    }

    @Override
    public long getSyncStartTimestamp() {
        return mSyncStartTime;
    }

    @Override
    public void increaseClientMsgId() {
        mClientMessageId += 1;
    }

    @Override
    public boolean isFinalFlagReceivedFromServer() {
        return mIsFinalFlagReceivedFromServer;
    }

    @Override
    public boolean isManualSync() {
        return mIsManualSync;
    }

    @Override
    public boolean isSyncAnalysisDone() {
        return mIsSyncAnalysisDone;
    }

    @Override
    public boolean isSyncHdrOk() {
        return mIsSyncHdrOk;
    }

    @Override
    public void setContactContainers(Map<String, ContactContainer> contactContainers) {
        // Copies the map so later changes to the caller's map do not reach the session; a null map
        // makes the HashMap constructor throw.
        mContactContainers = new HashMap<>(contactContainers);
    }

    @Override
    public void setDefaultContactContainer(ContactContainer contactContainer) {
        mDefaultContainer = contactContainer;
    }

    @Override
    public void setDevice(Device device) {
        this.mDevice = device;
    }

    /**
     * Keep the error with the highest weight that occurs during a session.
     *
     * @param syncError error to set
     */
    @Override
    public void setSyncError(SyncError syncError) {
        // Strictly greater, so an error of equal weight keeps the first one recorded: with a
        // stored weight of 2 and a new weight of 2, the stored error and its exception stay.
        if (syncError.getError().getWeight() > mSyncError.getError().getWeight()) {
            mSyncError = syncError;
            LOGGER.warn("New session error state: {}", syncError.getError());
        } else {
            LOGGER.info("Will not update error from: {} to: {}.", mSyncError.getError(), syncError.getError());
        }
    }

    @Override
    public void setFinalFlagReceivedFromServer(boolean isFinalFlagReceivedFromServer) {
        this.mIsFinalFlagReceivedFromServer = isFinalFlagReceivedFromServer;
    }

    @Override
    public void setIsSyncAnalysisDone(boolean isSyncAnalysisDone) {
        mIsSyncAnalysisDone = isSyncAnalysisDone;
    }

    @Override
    public void setMaxMessageSize(int maxMessageSize) {
        mMaxMessageSize = maxMessageSize;
    }

    /**
     * The NextAnchor is kept for the entire session.
     */
    @Override
    public void setNextAnchor(String nextAnchor) {
        mNextAnchor = nextAnchor;
    }

    @Override
    public void setPreviousAnchor(String previousAnchor) {
        mPreviousAnchor = previousAnchor;
    }

    @Override
    public void setResponseURI(String responseURI) {
        mResponseURI = responseURI;
    }

    @Override
    public void setResponseUriFromPreviousSession(String responseUriFromPreviousSession) {
        mResponseUriFromPreviousSession = responseUriFromPreviousSession;
    }

    @Override
    public void setSessionIdFromPreviousSession(String sessionIdFromPreviousSession) {
        mSessionIdFromPreviousSession = sessionIdFromPreviousSession;
    }

    /**
     * Sets the server message ID.
     *
     * @param serverMsgID message ID to set
     */
    @Override
    public void setServerMsgID(String serverMsgID) {
        mServerMsgID = serverMsgID;
    }

    /**
     * Set the state if allowed.
     *
     * @param sessionState state to set
     */
    @Override
    public synchronized void setSessionState(SessionState sessionState) {
        // Once in an exit state the session may move only to another exit state; a move from an
        // exit state to a non-exit state is logged and ignored, while all other moves are accepted
        // without further checks.
        if (SessionState.isExitState(mSessionState) && !SessionState.isExitState(sessionState)) {
            LOGGER.warn("{} is an exit state, cannot transition to {}.", mSessionState, sessionState);
        } else {
            LOGGER.info("Updating session state from {} to {}.", mSessionState, sessionState);
            mSessionState = sessionState;
        }
    }

    @Override
    public void setSyncHdrOk(boolean isSyncHdrOk) {
        mIsSyncHdrOk = isSyncHdrOk;
    }

    @Override
    public void setSynchronizationType(SynchronizationType synchronizationType) {
        mSynchronizationType = synchronizationType;
    }

    /**
     * @param syncSession session to print
     * @return session details, all credentials excluded
     */
    public static String prettyPrint(SyncSession syncSession) {
        // Builds a multi-line summary with CRLF breaks and tab indents from identifiers, flags and
        // settings only; the Authentication object is never read.
        StringBuilder builder = new StringBuilder();
        builder.append("SyncSession");
        builder.append("\r\n\tSessionId: ").append(syncSession.getSessionId());
        builder.append("\r\n\tDevInf: ").append(syncSession.getDevInfSession().getDevInf() == null);
        builder.append("\r\n\tDevInf Sent: ").append(syncSession.getDevInfSession().isDevInfSent());
        builder.append("\r\n\tDevInf Received: ").append(syncSession.getDevInfSession().isDevInfReceived());
        builder.append("\r\n\tSynchronizationType: ").append(syncSession.getSynchronizationType());
        builder.append("\r\n\tClientId: ").append(syncSession.getClientId());
        builder.append("\r\n\tResponseURI: ").append(syncSession.getResponseURI());
        builder.append("\r\n\tMaxMessageSize: ").append(syncSession.getMaxMessageSize());
        builder.append("\r\n\tPreviousAnchor: ").append(syncSession.getPreviousAnchor());
        return builder.toString();
    }
}
