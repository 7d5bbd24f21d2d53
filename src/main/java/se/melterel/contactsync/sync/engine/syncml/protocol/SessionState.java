package se.melterel.contactsync.sync.engine.syncml.protocol;

public enum SessionState {
	CLIENT_INIT,
	
	SERVER_INIT,
	
	CLIENT_MODIFICATIONS,
	
	SERVER_MODIFICATIONS,
	
	CLIENT_DATA_UPDATE,
	
	/**
	 * Sync is finished.
	 */
	FINISHED,
	
	/**
	 * Sync failed.
	 */
	FAILED,
	
	ABORTING_CLIENT_MODIFICATIONS,
	
	ABORTING_SERVER_MODIFICATIONS,
	
	ABORTED,
	
	/**
	 * This state is used when a new sync is scheduled before last sync is completed.
	 */
	ABORT_LAST_ACTIVE_SESSION_AND_RETRY;
	
	/**
	 * @return True if the state is one in which modifications are received.
	 */
	public static boolean isReceiving(SessionState state) {
		// Server modifications count as receiving, including while they are being aborted.
		return SERVER_MODIFICATIONS.equals(state) || ABORTING_SERVER_MODIFICATIONS.equals(state);
	}
	
	/**
	 * @return True if current state is some sort of exit state.
	 */
	public static boolean isExitState(SessionState state) {
		// Aborting client modifications counts as an exit state. Aborting server modifications
		// does not, and isReceiving treats it as receiving instead.
		return ABORTED.equals(state) || ABORTING_CLIENT_MODIFICATIONS.equals(state) || FINISHED.equals(state) || FAILED.equals(state);
	}
}
