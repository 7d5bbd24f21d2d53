package se.melterel.contactsync.sync.engine.syncml.representation;

import se.melterel.contactsync.exception.SyncMLErrorCodes;

/**
 * A Status the client owes the server for one of its commands: the command it answers, the status
 * code, the item references and, for a sync Alert, the server's next anchor to echo back.
 */
public class Status {

	private final CommandIdentifier mCommandIdentifier;
	private final String mTargetRef;
	private final String mSourceRef;
	private final boolean mNoResp;
	private final String mNextAnchor;
	private SyncMLErrorCodes mErrorCode;

	public Status(final CommandIdentifier commandIdentifier, final SyncMLErrorCodes errorCode,
				  final String targetRef, final String sourceRef, final boolean noResp,
				  final String nextAnchor) {
		mCommandIdentifier = commandIdentifier;
		mErrorCode = errorCode;
		mTargetRef = targetRef;
		mSourceRef = sourceRef;
		mNoResp = noResp;
		mNextAnchor = nextAnchor;
	}

	public CommandIdentifier getCommandIdentifier() {
		return mCommandIdentifier;
	}

	public SyncMLErrorCodes getErrorCode() {
		return mErrorCode;
	}

	public void setErrorCode(final SyncMLErrorCodes errorCode) {
		mErrorCode = errorCode;
	}

	/**
	 * @return LocURI of the item's Target in the answered command, or null
	 */
	public String getTargetRef() {
		return mTargetRef;
	}

	/**
	 * @return LocURI of the item's Source in the answered command, or null
	 */
	public String getSourceRef() {
		return mSourceRef;
	}

	/**
	 * @return true when the answered command carried NoResp, so no Status may be sent for it
	 */
	public boolean isNoResp() {
		return mNoResp;
	}

	/**
	 * @return the Next anchor of the answered Alert's item, or null
	 */
	public String getNextAnchor() {
		return mNextAnchor;
	}

	@Override
	public String toString() {
		return "Status{" + mCommandIdentifier + ", code=" + mErrorCode + ", targetRef=" + mTargetRef
				+ ", sourceRef=" + mSourceRef + ", noResp=" + mNoResp + "}";
	}
}
