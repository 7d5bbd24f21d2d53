package se.melterel.contactsync.sync.engine.syncml.type;

import java.util.HashMap;
import java.util.Map;

/**
 * SyncML 1.2 sync types with their alert codes. Each type carries flags that say which side sends
 * data, whether the change log is used, whether the client is reset, and whether a sync resumes.
 * The server-alerted types (206 to 210) ask the client to start the matching sync.
 */
public enum SynchronizationType {
	SYNC_2WAY(200, true, true, true, false, false),
	SYNC_SLOW(201, true, true, false, false, false),
	SYNC_1WAY_CLIENT(202, true, false, true, false, false),
	SYNC_REFRESH_CLIENT(203, true, false, false, false, false),
	SYNC_1WAY_SERVER(204, false, true, true, false, false),
	/**
	 * The only type that requires a client reset.
	 */
	SYNC_REFRESH_SERVER(205, false, true, false, true, false),
	SYNC_2WAY_BY_SERVER(206, true, true, true, false, false),
	SYNC_1WAY_CLIENT_BY_SERVER(207, true, false, true, false, false),
	SYNC_REFRESH_CLIENT_BY_SERVER(208, true, false, false, false, false),
	SYNC_1WAY_SERVER_BY_SERVER(209, false, true, true, false, false),
	SYNC_REFRESH_SERVER_BY_SERVER(210, false, true, false, true, false),
	SYNC_RESUME(225, true, true, false, false, true);

	/**
	 * Enum constants are built before this static block runs, so values() is complete when the map
	 * is filled.
	 */
	private static final Map<Integer, SynchronizationType> CODES = new HashMap<>();

	static {
		for (SynchronizationType s : values()) {
			CODES.put(s.getAlertCode(), s);
		}
	}

	private final int mAlertCode;
	private final boolean mClientSending;
	private final boolean mServerSending;
	private final boolean mUseChangeLog;
	private final boolean mClientReset;
	private final boolean mResume;

	SynchronizationType(final int code,
						final boolean clientSending,
						final boolean serverSending,
						final boolean useChangeLog,
						final boolean clientReset,
						final boolean resume) {
		mAlertCode = code;
		mClientSending = clientSending;
		mServerSending = serverSending;
		mUseChangeLog = useChangeLog;
		mClientReset = clientReset;
		mResume = resume;
	}

	/**
	 * Unknown codes fall back to SYNC_2WAY instead of failing; for example, code 299 gives
	 * SYNC_2WAY.
	 */
	public static SynchronizationType getSynchronizationType(final int alertCode) {
		final SynchronizationType type = CODES.get(alertCode);
		return type != null ? type : SYNC_2WAY;
	}

	public int getAlertCode() {
		return mAlertCode;
	}

	public boolean isChangelogUsed() {
		return mUseChangeLog;
	}

	public boolean isClientSendingData() {
		return mClientSending;
	}

	public boolean isResetRequired() {
		return mClientReset;
	}

	public boolean isResuming() {
		return mResume;
	}

	public boolean isServerSendingData() {
		return mServerSending;
	}
}
