/*
 * Drives the client side of a SyncML contact sync as a state machine kept in SyncSession. The
 * caller alternates onRequestWritten, which builds each outgoing message, and onResponseRead,
 * which moves the state on after each reply. Every request opens with a SyncHdr and an open
 * SyncBody, then a preamble that drains queued statuses, maps and DevInf results, then the
 * commands for the current state. On the normal path the state moves from CLIENT_INIT to
 * SERVER_INIT, CLIENT_MODIFICATIONS, SERVER_MODIFICATIONS, CLIENT_DATA_UPDATE and FINISHED, and
 * the server-driven steps advance only once the server's final flag has arrived. All per-session
 * state lives in SyncSession, while the injected store and services supply items, change analysis,
 * contact containers and progress reporting.
 */
package se.melterel.contactsync.sync.engine.syncml.protocol;

import android.text.TextUtils;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

import se.melterel.contactsync.exception.SyncApiException;
import se.melterel.contactsync.exception.SyncApiException.Error;
import se.melterel.contactsync.sync.data.contacts.entity.ContactContainer;
import se.melterel.contactsync.sync.data.folder.ContactSyncRepositoryService;
import se.melterel.contactsync.sync.engine.syncml.builder.SyncMLUtil;
import se.melterel.contactsync.sync.engine.syncml.devinf.DevInf;
import se.melterel.contactsync.sync.engine.syncml.document.DocumentWriter;
import se.melterel.contactsync.sync.engine.syncml.representation.CommandIdentifier;
import se.melterel.contactsync.sync.engine.syncml.representation.ParentNode;
import se.melterel.contactsync.sync.engine.syncml.representation.Status;
import se.melterel.contactsync.sync.engine.syncml.representation.SyncMLAttributes;
import se.melterel.contactsync.sync.engine.syncml.store.Item;
import se.melterel.contactsync.sync.engine.syncml.store.Store;
import se.melterel.contactsync.sync.engine.syncml.store.TxItemImpl;
import se.melterel.contactsync.sync.engine.syncml.type.AlertCode;
import se.melterel.contactsync.sync.engine.syncml.type.SynchronizationType;
import se.melterel.contactsync.sync.service.SyncAnalysisService;
import se.melterel.contactsync.sync.service.SyncRequestSizeService;
import se.melterel.contactsync.sync.service.SyncStatusService;
import se.melterel.contactsync.sync.session.Authentication;
import se.melterel.contactsync.sync.session.ChunkedContacts;
import se.melterel.contactsync.sync.session.ContactMappingDTO;
import se.melterel.contactsync.sync.session.SyncError;
import se.melterel.contactsync.sync.session.SyncSession;
import se.melterel.contactsync.sync.session.SyncSessionService;
import se.melterel.contactsync.sync.session.SyncStatistics;
import se.melterel.contactsync.utils.DateUtils;

public class SyncMLStateImpl implements SyncMLState {

	/**
	 * Supplies the next item to send through next() and persists the sync anchor when a session
	 * finishes without error.
	 */
	private final Store mSyncStore;
	/**
	 * Receives the progress figure each time an item is fully sent.
	 */
	private final SyncStatusService mSyncStatusService;
	/**
	 * Computes the client-side changes, once per session, the first time getItem needs an item.
	 */
	private final SyncAnalysisService mSyncAnalysisService;
	/**
	 * Loads the contact containers passed to the change analysis, including the sync-adapter
	 * container chosen as the default.
	 */
	private final ContactSyncRepositoryService mContactSyncRepositoryService;
	private static final Logger LOGGER = LoggerFactory.getLogger(SyncMLStateImpl.class);

	public SyncMLStateImpl(final SyncAnalysisService syncAnalysisService, final ContactSyncRepositoryService contactSyncRepositoryService, final Store syncStore,
						   final SyncStatusService syncStatusService) {
		mSyncAnalysisService = syncAnalysisService;
		mContactSyncRepositoryService = contactSyncRepositoryService;
		mSyncStore = syncStore;
		mSyncStatusService = syncStatusService;
	}

	/** {@inheritDoc} */
	@Override
	public boolean onResponseRead(final SyncSession syncSession) {
		// Returns false for FINISHED, ABORTED and FAILED so that no further exchange follows. The
		// two server states advance only when the reply carried the final flag; otherwise the
		// state is kept, and the next request only acknowledges the server's commands.
		final SessionState state = syncSession.getSessionState();
		switch (state) {
			case SERVER_INIT:
				serverInit(syncSession);
				return true;
			case SERVER_MODIFICATIONS:
				serverModifications(syncSession);
				return true;
			case FINISHED:
				// The anchor is committed or reset here, before the session reports that it is
				// done.
				finished(syncSession);
				return false;
			case ABORTED:
			case FAILED:
				return false;
			default:
				return true;
		}
	}

	/** {@inheritDoc} */
	@Override
	public boolean onRequestWritten(final DocumentWriter documentWriter, final SyncSession syncSession) throws SyncApiException {
		LOGGER.info("\r\n");
		LOGGER.info("##################### Start writing next POST request ####################");

		// Header and preamble are written in every state before the state's own commands, so
		// statuses and maps queued from the last response always go out first. syncHdr also raises
		// the client message ID.
		syncHdr(syncSession, documentWriter);
		preamble(syncSession, documentWriter);

		// Tells the caller whether another request/response round should follow; ABORTED leaves it
		// false.
		boolean moreData = false;

		final SessionState state = syncSession.getSessionState();
		switch (state) {
			case CLIENT_INIT:
				clientInit(syncSession, documentWriter);
				moreData = true;
				break;
			case SERVER_INIT:
			// In these states the request carries only the header and preamble, which acknowledge
			// what the server sent.
			case SERVER_MODIFICATIONS:
			case FINISHED:
				moreData = true;
				break;
			case CLIENT_MODIFICATIONS:
				// False only when building the Sync failed and the session was set to FAILED.
				moreData = clientModifications(syncSession, documentWriter);
				break;
			case CLIENT_DATA_UPDATE:
				clientDataUpdate(syncSession, documentWriter);
				moreData = true;
				break;
			case ABORTING_CLIENT_MODIFICATIONS:
			case ABORTING_SERVER_MODIFICATIONS:
				abort(syncSession, documentWriter);
				moreData = true;
				break;
			case ABORTED:
				break;
			case ABORT_LAST_ACTIVE_SESSION_AND_RETRY:
				abortLastActiveSessionAndRetry(syncSession, documentWriter);
				moreData = true;
				break;
			// Reached by states with no case above, FAILED among them, which end the session with
			// a ClientError and leave moreData false.
			default:
				LOGGER.warn("Unhandled session state ({}) in #onRequestWritten(), terminating session", syncSession.getSessionState());
				syncSession.setSyncError(new SyncError(Error.ClientError));
				syncSession.setSessionState(SessionState.FAILED);
				break;
		}

		// The size check only logs. The document is still returned and sent, and getItem is what
		// sizes content against the limit.
		final int numberOfBytesOfSyncMLDoc = documentWriter.getTotalNumberOfBytes();
		if (numberOfBytesOfSyncMLDoc > syncSession.getMaxMessageSize()) {
			LOGGER.warn("SyncML document size: {} is greater than max message size: {}.", numberOfBytesOfSyncMLDoc, syncSession.getMaxMessageSize());
		}

		return moreData;
	}

	/** {@inheritDoc} */
	@Override
	public void saveResponseUrlForPotentialAbort(final SyncSession syncSession, final SyncSessionService syncSessionService) {
		// Abort details are saved only in the three states where data is being exchanged; every
		// other state saves nothing.
		final SessionState state = syncSession.getSessionState();
		switch (state) {
			case CLIENT_DATA_UPDATE:
			case CLIENT_MODIFICATIONS:
			case SERVER_MODIFICATIONS:
				syncSessionService.saveAbortSyncDetails(syncSession);
				break;
			case CLIENT_INIT:
			case SERVER_INIT:
			case FINISHED:
			case ABORTING_SERVER_MODIFICATIONS:
			case ABORTING_CLIENT_MODIFICATIONS:
			case ABORTED:
			case ABORT_LAST_ACTIVE_SESSION_AND_RETRY:
			case FAILED:
			default:
				break;
		}
	}

	/** {@inheritDoc} */
	@Override
	public String getResponseUrlForState(final SyncSession syncSession) {
		// Only the retry state addresses the previous session's response URI, matching syncHdr,
		// which uses that session's ID in the same state.
		final SessionState state = syncSession.getSessionState();

		switch (state) {
			case ABORT_LAST_ACTIVE_SESSION_AND_RETRY:
				return syncSession.getResponseUriFromPreviousSession();
			case CLIENT_DATA_UPDATE:
			case CLIENT_INIT:
			case CLIENT_MODIFICATIONS:
			case SERVER_INIT:
			case SERVER_MODIFICATIONS:
			case FINISHED:
			case ABORTING_SERVER_MODIFICATIONS:
			case ABORTING_CLIENT_MODIFICATIONS:
			case ABORTED:
			case FAILED:
			default:
				return syncSession.getResponseURI();
		}
	}

	/**
	 * Writes an interrupt alert aimed at the previous session's response URI and flushes any
	 * statuses still queued. It then resets the state to CLIENT_INIT so that the next request
	 * starts a fresh init.
	 */
	private void abortLastActiveSessionAndRetry(final SyncSession syncSession, final DocumentWriter documentWriter) throws SyncApiException {

		try {
			if (syncSession == null || documentWriter == null) {
				throw new SyncApiException(Error.ClientError);
			}

			LOGGER.info("Sync is aborted. Creating new abort SyncML document to send to server.");

			final String responseUri = syncSession.getResponseUriFromPreviousSession();

			// Without a previous URI the alert would have no target, so the abort fails as a
			// ClientError.
			if (TextUtils.isEmpty(responseUri)) {
				throw new SyncApiException(Error.ClientError, "Unable to abort last sync session. No previous sync response URL found.");
			}

			final ParentNode alert = SyncMLUtil.newAlert(AlertCode.INTERRUPT_SESSION.getCode(), syncSession.getCommandId(), responseUri, syncSession.getClientId());

			documentWriter.writeElement(alert);
			documentWriter.commit();

			statuses(syncSession, documentWriter);

			syncSession.setSessionState(SessionState.CLIENT_INIT);

		} catch (SAXException e) {
			if (e.getCause() instanceof SyncApiException) {
				throw (SyncApiException) e.getCause();
			} else if (e.getCause() instanceof IOException) {
				throw new SyncApiException(Error.TransportError, e.getCause());
			} else {
				throw new SyncApiException(Error.RepresentationError, e);
			}
		}
	}

	/**
	 * Builds the Cred node from the session's authentication; syncHdr includes it only while the
	 * header has not been accepted.
	 */
	protected static ParentNode getCredentials(final Authentication authentication) {
		return SyncMLUtil.createCred(authentication.getPrincipal(), authentication.getCredentials(), authentication.getAuthenticationType(),
				authentication.getAuthenticationFormat(), authentication.getDigestNonce());
	}

	/**
	 * Same as the retry abort but aimed at the current response URI. It ends in ABORTED, for which
	 * onRequestWritten returns false and onResponseRead stops.
	 */
	private static void abort(final SyncSession syncSession, final DocumentWriter documentWriter) throws SyncApiException {
		try {
			if (syncSession == null || documentWriter == null) {
				throw new SyncApiException(Error.ClientError);
			}

			LOGGER.info("Sync is aborted. Creating new abort SyncML document to send to server.");

			final ParentNode abortAlert = SyncMLUtil.newAlert(AlertCode.INTERRUPT_SESSION.getCode(), syncSession.getCommandId(), syncSession.getResponseURI(), syncSession.getClientId());
			documentWriter.writeElement(abortAlert);
			documentWriter.commit();

			statuses(syncSession, documentWriter);

			syncSession.setSessionState(SessionState.ABORTED);
		} catch (final SAXException e) {
			if (e.getCause() instanceof SyncApiException) {
				throw (SyncApiException) e.getCause();
			} else if (e.getCause() instanceof IOException) {
				throw new SyncApiException(Error.TransportError, e.getCause());
			} else {
				throw new SyncApiException(Error.RepresentationError, e);
			}
		}
	}

	private static void addGetDevInf(final SyncSession syncSession, final DocumentWriter documentWriter) throws SyncApiException {
		try {
			// Asks the server for its device information at the fixed "./devinf12" target.
			final ParentNode get = SyncMLUtil.newDevInfGet(syncSession.getCommandId(), "./devinf12");
			documentWriter.writeElement(get);
			documentWriter.commit();
		} catch (final SAXException e) {
			LOGGER.warn("Failed do write Get DevInf due to: {}", e.getMessage());
			if (e.getCause() instanceof SyncApiException) {
				throw (SyncApiException) e.getCause();
			} else if (e.getCause() instanceof IOException) {
				throw new SyncApiException(Error.TransportError, e.getCause());
			} else {
				throw new SyncApiException(Error.RepresentationError, e);
			}
		}
	}

	private static void addPutDevInf(final SyncSession syncSession, final DocumentWriter documentWriter, final DevInf devInf) throws SyncApiException {
		try {
			LOGGER.info("Sending DevInf document as a Put command to the server");
			// toByteArray can throw IOException, hence the multi-catch. A direct IOException is
			// classified by its cause like a SAXException, so one without an IOException cause
			// ends up as a RepresentationError.
			final ParentNode put = SyncMLUtil.newDevInfPut(syncSession.getCommandId(), devInf.getMimeType(), devInf.getURI(), devInf.toByteArray());
			documentWriter.writeElement(put);
			documentWriter.commit();
		} catch (SAXException | IOException e) {
			LOGGER.warn("Failed do write Put DevInf due to: {}", e.getMessage());
			if (e.getCause() instanceof SyncApiException) {
				throw (SyncApiException) e.getCause();
			} else if (e.getCause() instanceof IOException) {
				throw new SyncApiException(Error.TransportError, e.getCause());
			} else {
				throw new SyncApiException(Error.RepresentationError, e);
			}
		}
	}

	/**
	 * Runs after preamble has drained the mappings through maps. When none are left, the message
	 * is marked final and the session finishes; otherwise the state stays CLIENT_DATA_UPDATE for
	 * another round.
	 */
	private static void clientDataUpdate(final SyncSession syncSession, final DocumentWriter documentWriter) {
		if (syncSession.getSyncCommands().hasUnsentMappings()) {
			LOGGER.info("Synchronization has unsent mappings.");
		} else {
			LOGGER.info("Synchronization has no unsent mappings.");
			documentWriter.finalFlag(true);
			syncSession.setSessionState(SessionState.FINISHED);
		}
	}

	private static void clientInit(final SyncSession syncSession, final DocumentWriter documentWriter) throws SyncApiException {
		// The Put goes out only if DevInf has not been sent and is available, and the Get only
		// until the server's DevInf has been received, so neither repeats once done.
		if (!syncSession.getDevInfSession().isDevInfSent() && syncSession.getDevInfSession().getDevInf() != null) {
			addPutDevInf(syncSession, documentWriter, syncSession.getDevInfSession().getDevInf());
		}

		if (!syncSession.getDevInfSession().isDevInfReceived()) {
			addGetDevInf(syncSession, documentWriter);
		}
		
		if (SessionState.CLIENT_INIT.equals(syncSession.getSessionState())) {
			// The next anchor is taken from the current time before the alert is built, so the
			// alert carries both the previous and the new anchor; finished() later commits it.
			syncSession.setNextAnchor(DateUtils.getSyncAnchorFormattedDate(System.currentTimeMillis()));
			writeSyncAlert(documentWriter, syncSession, syncSession.getCommandId());
		}

		// The init package is complete once this request goes out, so the state moves ahead and
		// the final flag closes the package.
		syncSession.setSessionState(SessionState.SERVER_INIT);

		LOGGER.info("Adding Final flag to SyncML.");
		documentWriter.finalFlag(true);
	}

	/**
	 * Opens a Sync element and adds one command per item until the items run out or one item is
	 * chunked. The document size is measured before each getItem, so every item is sized against
	 * the bytes still free in this message.
	 */
	private boolean clientModifications(final SyncSession syncSession, final DocumentWriter documentWriter) {
		Item item = null;
		ParentNode sync = null;
		try {
			sync = SyncMLUtil.newSync(syncSession.getCommandId(), "Contacts", "con");
			documentWriter.startElement(sync);
			documentWriter.commit();

			do {
				final int numberOfBytes = documentWriter.getTotalNumberOfBytes();
				item = getItem(syncSession, numberOfBytes);
				if (item == null) {
					LOGGER.info("No more contacts/folders to send to server.");
				} else {
					final ParentNode cmd = createSyncMLCommand(syncSession.getCommandId(), item);
					documentWriter.writeElement(cmd);
					documentWriter.commit();
				}
			} while (item != null && !item.isMoreData());

			documentWriter.endElement(sync);
			documentWriter.commit();
			return true;
		} catch (final Exception e) {
			syncSession.setSessionState(SessionState.FAILED);
			syncSession.setSyncError(new SyncError(Error.ClientError));
			LOGGER.warn("Exception caught constructing Sync for the server. Will NOT resume sync.", e);
			return false;
		}
		finally {
			// Only a null item with no failure means every change was sent, so only then is the
			// package marked final and the state moved on. After a chunked item, item is non-null
			// and the state stays CLIENT_MODIFICATIONS; after an exception, the FAILED check keeps
			// the final flag off.
			if (item == null && !SessionState.FAILED.equals(syncSession.getSessionState())) {
				documentWriter.finalFlag(true);
				syncSession.setSessionState(SessionState.SERVER_MODIFICATIONS);
			}
		}
	}

	/**
	 * Only Delete and Replace are ever produced. Deleted items send just their ID, and all others
	 * send their data in a Replace.
	 */
	private static ParentNode createSyncMLCommand(final String cmdID, final Item item) {
		if (item.isDeleted()) {
			LOGGER.debug("Sending Delete (CmdID: {}) for {}.", cmdID, item.getId());
			return SyncMLUtil.newDelete(cmdID, item.getId());
		}

		LOGGER.debug("Sending Replace (CmdID: {}) for {}.", cmdID, item.getId());
		return SyncMLUtil.newReplace(cmdID, item);
	}

	private void finished(final SyncSession syncSession) {
		// A failed anchor commit is only logged, so the session still ends normally. On a sync
		// error the previous anchor is cleared instead of committing the new one.
		if (Error.NoError.equals(syncSession.getSyncError().getError())) {
			try {
				mSyncStore.commitAnchor(syncSession);
			} catch (final Exception e) {
				LOGGER.warn("Failed to save sync anchor due to: {}", e.getMessage());
			}
		} else {
			LOGGER.info("Will reset anchor due to sync error.");
			syncSession.setPreviousAnchor(null);
		}
	}

	/**
	 * Takes an item from three sources in turn: a partly sent chunk cached in the session, the
	 * store once analysis is done, or, on the first call only, a fresh analysis followed by the
	 * store.
	 */
	private Item getItem(final SyncSession syncSession, final int currentDocumentSize) {
		final SynchronizationType synchronizationType = syncSession.getSynchronizationType();
		// Bytes left in this message, derived from the session's maximum message size and the
		// current document size.
		final int numberOfBytesAvailable = SyncRequestSizeService.getNumberOfBytesAvailable(syncSession.getMaxMessageSize(), currentDocumentSize);
		final ChunkedContacts chunkedContacts = syncSession.getSyncCommands().getChunkedContacts();
		final TxItemImpl chunkedContactToSend = chunkedContacts.getChunkedContactToSend();
		final int itemKind;
		TxItemImpl item = null;

		if (chunkedContactToSend != null) {
			// The cache is cleared before the chunk is reused. If it still does not fit after
			// setAvailable, it is cached again below.
			chunkedContacts.setChunkedContactToSend(null);
			LOGGER.info("Found cached (chunked) contact in session.");
			item = chunkedContactToSend;
		} else if (syncSession.isSyncAnalysisDone()) {
			item = mSyncStore.next(syncSession);
		} else {
			final Map<String, ContactContainer> contactContainers = mContactSyncRepositoryService.loadContactContainers();
			// The first container flagged as sync adapter becomes the default; the stream's order
			// follows the map's iteration order.
			final Optional<ContactContainer> defaultContactContainer = contactContainers.values().stream().filter(ContactContainer::isSyncAdapter).findFirst();
			final List<Object> clientChanges = mSyncAnalysisService.getAllClientChanges(contactContainers, SynchronizationType.SYNC_2WAY.equals(synchronizationType), syncSession.getNextAnchor());

			// Changes are stored only if there are some and a default container exists. Analysis
			// is marked done either way, so it never runs twice in a session.
			if (!clientChanges.isEmpty() && defaultContactContainer.isPresent()) {
				syncSession.getSyncCommands().setClientChanges(clientChanges);
				syncSession.setContactContainers(contactContainers);
				syncSession.setDefaultContactContainer(defaultContactContainer.get());
			}

			syncSession.setIsSyncAnalysisDone(true);

			syncSession.getSyncStatistics().setNumberOfClientChanges(clientChanges.size());

			item = mSyncStore.next(syncSession);
		}

		if (item != null) {
			// Gives the item its byte budget. isMoreData, checked next, then reports whether the
			// item has to be split across messages.
			item.setAvailable(numberOfBytesAvailable);

			// A chunked item is counted only when its last piece goes out. For example, an item
			// split over three messages adds one sent item and one progress update, not three.
			if (item.isMoreData()) {
				chunkedContacts.setChunkedContactToSend(item);
			} else {
				final SyncStatistics syncStatistics = syncSession.getSyncStatistics();
				// A delete counts as a sent delete, any other item as a sent replace.
				itemKind = item.isDeleted() ? SyncStatistics.DELETE : SyncStatistics.REPLACE;
				syncStatistics.increaseNumberOfSentItems(itemKind);
				mSyncStatusService.setSyncProgress(syncStatistics.getProgress());
			}
		}

		return item;
	}

	/**
	 * Drains the unsent-mapping queue, writing one Map per client/server ID pair, each with its
	 * own command ID, and stops at the first write failure with a RepresentationError.
	 */
	private static void maps(final SyncSession syncSession, final DocumentWriter documentWriter) throws SyncApiException {
		int counter = 0;
		Optional<ContactMappingDTO> mapping = syncSession.getSyncCommands().removeUnsentMapping();
		while (mapping.isPresent()) {
			final ContactMappingDTO dto = mapping.get();
			final String cmdID = syncSession.getCommandId();
			try {
				final ParentNode map = SyncMLUtil.newMap(cmdID, "Contacts", "con", dto.getClientId(), dto.getServerId());
				documentWriter.writeElement(map);
				LOGGER.info("Adding Map for client ID: {}, server ID: {}.", dto.getClientId(), dto.getServerId());
				documentWriter.commit();
			} catch (SAXException e) {
				LOGGER.warn("Failed to write map due to: {}", e.getMessage());
				throw new SyncApiException(Error.RepresentationError, e);
			}

			mapping = syncSession.getSyncCommands().removeUnsentMapping();
			counter++;
		}
		if (counter > 0) {
			LOGGER.info("Wrote {} maps to SyncML document.", counter);
		}
	}

	/**
	 * Order matters: statuses answer the server's last commands first, then mappings, then any
	 * DevInf result.
	 */
	private static void preamble(final SyncSession syncSession, final DocumentWriter documentWriter) throws SyncApiException {
		statuses(syncSession, documentWriter);
		maps(syncSession, documentWriter);
		results(syncSession, documentWriter);
	}

	/**
	 * A stored command means the server asked for this client's DevInf. The Results answers it,
	 * then the command is cleared and DevInf marked sent, so it is answered once and clientInit
	 * skips its own Put.
	 */
	private static void results(final SyncSession syncSession, final DocumentWriter documentWriter) throws SyncApiException {
		final CommandIdentifier cmd = syncSession.getDevInfSession().getGetDevInfCommand();

		if (cmd != null) {
			try {
				final DevInf devInf = syncSession.getDevInfSession().getDevInf();
				final ParentNode results = SyncMLUtil.newResults(syncSession.getCommandId(), cmd, devInf.getMimeType(), devInf.getURI(), devInf.toByteArray());
				documentWriter.writeElement(results);
				documentWriter.commit();
				syncSession.getDevInfSession().setGetDevInfCommand(null);
				syncSession.getDevInfSession().setDevInfSent(true);
				LOGGER.info("Added client DevInf (Device Information) as Result command to SyncML document.");
			} catch (SAXException | IOException e) {
				LOGGER.warn("Exception caught! Unable to send device information!", e);
				// The command is cleared on failure too, so the next request does not try the same
				// Results again.
				syncSession.getDevInfSession().setGetDevInfCommand(null);
				throw new SyncApiException(Error.RepresentationError, e);
			}
		}
	}

	private static void serverInit(final SyncSession syncSession) {
		// Waits for the server's final flag before the client starts sending its modifications.
		if (syncSession.isFinalFlagReceivedFromServer()) {
			syncSession.setSessionState(SessionState.CLIENT_MODIFICATIONS);
		}
	}

	private static void serverModifications(final SyncSession syncSession) {
		// Waits for the server's final flag before the client moves on to sending mappings.
		if (syncSession.isFinalFlagReceivedFromServer()) {
			syncSession.setSessionState(SessionState.CLIENT_DATA_UPDATE);
		}
	}

	/**
	 * Drains the whole status queue. Statuses flagged NoResp are dropped unwritten but still
	 * counted: with three queued and one NoResp, two are written and the log reports 3.
	 */
	private static void statuses(final SyncSession syncSession, final DocumentWriter documentWriter) throws SyncApiException {
		int counter = 0;
		Optional<Status> status = syncSession.getSyncCommands().removeStatus();
		while (status.isPresent()) {
			final Status st = status.get();

			if (!st.isNoResp()) {
				try {
					final ParentNode node = SyncMLUtil.newStatus(syncSession.getCommandId(), st);
					documentWriter.writeElement(node);
					documentWriter.commit();
				} catch (final SAXException e) {
					LOGGER.warn("Failed to write status due to: " + e.getMessage());
					if (e.getCause() instanceof SyncApiException) {
						throw (SyncApiException) e.getCause();
					} else if (e.getCause() instanceof IOException) {
						throw new SyncApiException(Error.TransportError, e.getCause());
					} else {
						throw new SyncApiException(Error.RepresentationError, e);
					}
				}
			}

			status = syncSession.getSyncCommands().removeStatus();
			counter++;
		}

		if (counter > 0) {
			LOGGER.info("Wrote {} statuses to SyncML document.", counter);
		}
	}

	private static void syncHdr(final SyncSession session, final DocumentWriter documentWriter) throws SyncApiException {
		// Only the retry state uses the previous session's ID, so the abort is sent within that
		// older session.
		switch (session.getSessionState()) {
			case ABORT_LAST_ACTIVE_SESSION_AND_RETRY:
				syncHdr(session, session.getSessionIdFromPreviousSession(), documentWriter);
				return;
			case CLIENT_DATA_UPDATE:
			case CLIENT_INIT:
			case CLIENT_MODIFICATIONS:
			case SERVER_INIT:
			case SERVER_MODIFICATIONS:
			case FINISHED:
			case ABORTING_SERVER_MODIFICATIONS:
			case ABORTING_CLIENT_MODIFICATIONS:
			case ABORTED:
			case FAILED:
			default:
				syncHdr(session, session.getSessionId(), documentWriter);
		}
	}

	private static void syncHdr(final SyncSession session, final String sessionId, final DocumentWriter documentWriter) throws SyncApiException {
		LOGGER.info("Adding SyncHdr to SyncML document with sessionid = {}.", sessionId);
		// The message ID is raised for each header, so consecutive requests get increasing MsgIDs.
		session.increaseClientMsgId();
		final String respURI = session.getResponseURI();
		// Credentials are attached until the session records the header as accepted, then left
		// out.
		final ParentNode cred = session.isSyncHdrOk() ? null : getCredentials(session.getAuthentication());
		final ParentNode syncHdr = SyncMLUtil.newSyncHdr(sessionId, session.getClientMsgId(), respURI, null, session.getClientId(), session.getAuthentication().getPrincipal(), cred,
				session.getMaxMessageSize());

		try {
			documentWriter.writeElement(syncHdr);
			// SyncBody is opened directly on the underlying writer and left open, so every command
			// written afterwards becomes its child.
			documentWriter.getWriter().startElement(null, SyncMLAttributes.SyncBody.name(), SyncMLAttributes.SyncBody.name(), null);
			documentWriter.commit();
		} catch (final SAXException e) {
			LOGGER.warn("Failed to write SyncHdr due to: {}", e.getMessage());
			if (e.getCause() instanceof SyncApiException) {
				throw (SyncApiException) e.getCause();
			} else if (e.getCause() instanceof IOException) {
				throw new SyncApiException(Error.TransportError, e.getCause());
			} else {
				throw new SyncApiException(Error.RepresentationError, e);
			}
		}
	}

	private static void writeSyncAlert(final DocumentWriter documentWriter, final SyncSession syncSession, final String cmdID) throws SyncApiException {

		// The alert code comes from the session's synchronization type, and the alert carries the
		// previous and next anchors.
		final int alertCode = syncSession.getSynchronizationType().getAlertCode();
		final String nextAnchor = syncSession.getNextAnchor();
		final String previousAnchor = syncSession.getPreviousAnchor();

		try {
			final ParentNode alert = SyncMLUtil.newAlert(alertCode, cmdID, "con", "Contacts", previousAnchor, nextAnchor);
			documentWriter.writeElement(alert);
			LOGGER.info("Adding Sync Alert to SyncML. Alert code: {} ({}), previous anchor: {}, next anchor: {}.", alertCode, syncSession.getSynchronizationType(), previousAnchor, nextAnchor);
			documentWriter.commit();
		} catch (SAXException e) {
			LOGGER.warn("Failed do write Alert due to: {}", e.getMessage());
			throw new SyncApiException(Error.RepresentationError, e);
		}
	}
}
