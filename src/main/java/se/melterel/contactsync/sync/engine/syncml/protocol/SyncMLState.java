package se.melterel.contactsync.sync.engine.syncml.protocol;

import se.melterel.contactsync.exception.SyncApiException;
import se.melterel.contactsync.sync.engine.syncml.document.DocumentWriter;
import se.melterel.contactsync.sync.session.SyncSession;
import se.melterel.contactsync.sync.session.SyncSessionService;

/**
 * One SyncML protocol state. Each round the client calls getResponseUrlForState, onRequestWritten,
 * onResponseRead and then saveResponseUrlForPotentialAbort.
 */
public interface SyncMLState {
	/**
	 * Writes SyncML document for current state.
	 *
	 * @param documentWriter used for writing the document.
	 * @return True if the state was successfully written to given document writer. If false the given document
	 * cannot be considered in sync compatible format. The document should in such case be discarded.
	 */
	boolean onRequestWritten(DocumentWriter documentWriter, SyncSession syncSession) throws SyncApiException;
	
	/**
	 * Handles the parsed response. Returning true makes the client send another request, and false
	 * ends the session loop.
	 */
	boolean onResponseRead(SyncSession syncSession);
	
	/**
	 * Stores the response URI for given session so that the session can be aborted later if needed.
	 */
	void saveResponseUrlForPotentialAbort(SyncSession syncSession, SyncSessionService syncSessionService);
	
	/**
	 * @return Response URI which should be used for server communication when in specified session state.
	 */
	String getResponseUrlForState(SyncSession syncSession);
}
