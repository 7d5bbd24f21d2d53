package se.melterel.contactsync.sync.engine.syncml.type;

/**
 * SyncML 1.2 alert codes that the client sends or checks, other than the sync types of
 * {@link SynchronizationType}. Each constant's {@link #ordinal()} is its alert code, so a received
 * Alert's data can be compared with it directly.
 */
public final class AlertCode {

	/**
	 * 200: two-way sync.
	 */
	public static final AlertCode TWO_WAY = new AlertCode(200);

	/**
	 * 201: slow sync.
	 */
	public static final AlertCode SLOW_SYNC = new AlertCode(201);

	/**
	 * 224: suspends the session on the server (ALERT SUSPEND), so that a session the client gives
	 * up is not kept open there.
	 */
	public static final AlertCode INTERRUPT_SESSION = new AlertCode(224);

	private final int mCode;

	private AlertCode(final int code) {
		mCode = code;
	}

	/**
	 * @return the alert code, the same as {@link #getCode()}
	 */
	public int ordinal() {
		return mCode;
	}

	public int getCode() {
		return mCode;
	}

	@Override
	public String toString() {
		return String.valueOf(mCode);
	}
}
