package se.melterel.contactsync.sync.session;

import java.util.Map;

import se.melterel.contactsync.entity.Device;
import se.melterel.contactsync.sync.data.contacts.entity.ContactContainer;
import se.melterel.contactsync.sync.engine.syncml.protocol.SessionState;
import se.melterel.contactsync.sync.engine.syncml.type.SynchronizationType;

/**
 * Sync session container holding all required data for the duration of a sync.
 */
public interface SyncSession {

    /**
     * @return device auth
     */
    Authentication getAuthentication();

    /**
     * Null in SyncMLSession while no device is set.
     */
    String getClientId();

    /**
     * The number returned as a string. It advances only through increaseClientMsgId.
     */
    String getClientMsgId();

    /**
     * Increase and get the latest command ID.
     *
     * @return the next command id
     */
    String getCommandId();

    /**
     * @return a copy of the contact containers
     */
    Map<String, ContactContainer> getContactContainers();

    ContactContainer getDefaultContactContainer();

    DevInfSession getDevInfSession();

    Device getDevice();

    /**
     * @return max message size for client
     */
    int getMaxMessageSize();

    /**
     * The NextAnchor is kept for the entire session.
     */
    String getNextAnchor();

    /**
     * @return the anchor used during the current sync session
     */
    String getPreviousAnchor();

    String getResponseURI();

    /**
     * When a previous session fails or is canceled, there might be an ongoing session which needs to be cancelled with the server
     * That session needs persisted session id and response URI
     *
     * @return response URI from previous session
     */
    String getResponseUriFromPreviousSession();

    String getServerMsgID();

    String getSessionId();

    /**
     * @return session id from previous session
     */
    String getSessionIdFromPreviousSession();

    /**
     * In SyncMLSession, this stays in an exit state once one is reached.
     */
    SessionState getSessionState();

    SyncCommands getSyncCommands();

    /**
     * Never null in SyncMLSession, which starts with NoError.
     */
    SyncError getSyncError();

    /**
     * @return timestamp when the sync started
     */
    long getSyncStartTimestamp();

    SyncStatistics getSyncStatistics();

    /**
     * @return SynchronizationType
     */
    SynchronizationType getSynchronizationType();

    /**
     * Advances the value returned by getClientMsgId by one.
     */
    void increaseClientMsgId();

    boolean isFinalFlagReceivedFromServer();

    /**
     * @return true if sync is manual, false if automatic
     */
    boolean isManualSync();

    boolean isSyncAnalysisDone();

    /**
     * @return true if the parsed SyncHdr was ok
     */
    boolean isSyncHdrOk();

    /**
     * SyncMLSession stores a copy of the given map.
     */
    void setContactContainers(Map<String, ContactContainer> contactContainers);

    void setDefaultContactContainer(ContactContainer contactContainer);

    void setDevice(Device device);

    void setFinalFlagReceivedFromServer(boolean isFinalFlagReceivedFromServer);

    void setIsSyncAnalysisDone(boolean isSyncAnalysisDone);

    void setMaxMessageSize(int maxMessageSize);

    /**
     * The NextAnchor is kept for the entire session.
     */
    void setNextAnchor(String nextAnchor);

    /**
     * Once persisted, an empty or null anchor makes the next created session a slow sync.
     */
    void setPreviousAnchor(String previousAnchor);

    void setResponseURI(String responseURI);

    void setResponseUriFromPreviousSession(String responseUriFromPreviousSession);

    void setSessionIdFromPreviousSession(String sessionIdFromPreviousSession);

    /**
     * Sets the server message ID.
     */
    void setServerMsgID(String serverMsgID);

    /**
     * SyncMLSession ignores, with a warning, any move from an exit state to a non-exit state.
     */
    void setSessionState(SessionState sessionState);

    /**
     * Keep the error with the highest weight that occurs during a session.
     */
    void setSyncError(SyncError error);

    /**
     * Sets whether the parsed SyncHdr was ok.
     */
    void setSyncHdrOk(boolean isSyncHdrOk);

    /**
     * SyncMLSession accepts null here and reports two-way on read.
     */
    void setSynchronizationType(SynchronizationType synchronizationType);
}
