/*
 * Runs a SyncML sync session as a request/response loop over HTTP. synchronize checks pre-sync
 * requirements, creates a SyncSession and gives it to the command listener, which holds it for the
 * whole run. SyncMLState writes each WBXML request from that session, and the listener is fed the
 * parsed response. After each exchange the state decides whether another round is needed and
 * supplies its URL. Whatever happens, ping is stopped and post-sync handling runs on the session
 * at the end.
 */
package se.melterel.contactsync.sync.engine.syncml.protocol;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Optional;

import okhttp3.HttpUrl;
import okhttp3.ResponseBody;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

import retrofit2.Response;

import se.melterel.contactsync.entity.Device;
import se.melterel.contactsync.exception.SyncApiException;
import se.melterel.contactsync.sync.engine.syncml.document.DocumentReader;
import se.melterel.contactsync.sync.engine.syncml.document.DocumentWriter;
import se.melterel.contactsync.sync.engine.syncml.document.SyncMLDocumentWriter;
import se.melterel.contactsync.sync.engine.syncml.representation.SyncMLAttributes;
import se.melterel.contactsync.sync.engine.syncml.representation.SyncMLCommands;
import se.melterel.contactsync.sync.service.PingSyncService;
import se.melterel.contactsync.sync.service.PostSynchronizationService;
import se.melterel.contactsync.sync.service.PreSynchronizationService;
import se.melterel.contactsync.sync.service.SyncHttpClient;
import se.melterel.contactsync.sync.service.SyncStatusService;
import se.melterel.contactsync.sync.session.SyncError;
import se.melterel.contactsync.sync.session.SyncMLSession;
import se.melterel.contactsync.sync.session.SyncSession;
import se.melterel.contactsync.sync.session.SyncSessionService;
import se.melterel.contactsync.wbxml.WBXMLOutputFormat;
import se.melterel.contactsync.wbxml.WBXMLWriter;
import se.melterel.contactsync.wbxml.cp.SyncML12Codespace;

public class SyncMLClient {
	private static final Logger LOGGER = LoggerFactory.getLogger(SyncMLClient.class);
	private final SyncMLCommandListener mSyncMLCommandListener;
	private final SyncMLState mSyncMLState;
	private final SyncSessionService mSyncSessionService;
	private final PreSynchronizationService mPreSynchronizationService;
	private final PostSynchronizationService mPostSynchronizationService;
	private final SyncHttpClient mSyncHttpClient;
	private final SyncStatusService mSyncStatusService;
	private final PingSyncService mPingSyncService;
	
	public SyncMLClient(SyncMLCommandListener syncMLCommandListener,
						SyncMLState syncMLState,
						SyncSessionService syncSessionService,
						PreSynchronizationService preSynchronizationService,
						PostSynchronizationService postSynchronizationService,
						SyncHttpClient syncHttpClient,
						SyncStatusService syncStatusService,
						PingSyncService pingSyncService) {
		mSyncMLCommandListener = syncMLCommandListener;
		mSyncMLState = syncMLState;
		mSyncSessionService = syncSessionService;
		mPreSynchronizationService = preSynchronizationService;
		mPostSynchronizationService = postSynchronizationService;
		mSyncHttpClient = syncHttpClient;
		mSyncStatusService = syncStatusService;
		mPingSyncService = pingSyncService;
	}
	
	/**
	 * The listener is told to abort first. Then the status service and the session service are
	 * told, the latter by manual or automatic kind.
	 */
	public void abortSync(boolean isManualSync) {
		mSyncMLCommandListener.abort();
		mSyncStatusService.syncAborted();
		
		if (isManualSync) {
			mSyncSessionService.onManualSyncAborted();
		} else {
			mSyncSessionService.onAutoSyncAborted();
		}
	}
	
	/**
	 * There are three outcomes. If a session is created, the loop starts. If requirements are met
	 * but no session is created, a failed start is reported and logged as not logged in. If
	 * requirements are not met, a failed start is reported without asking for a session.
	 */
	public void synchronize(boolean isManualSync) {
		boolean preSyncRequirementsFulfilled = mPreSynchronizationService.canSyncBeStarted(isManualSync);
		Optional<SyncSession> syncSession = Optional.empty();
		if (preSyncRequirementsFulfilled) {
			syncSession = mSyncSessionService.createSyncSession(isManualSync);
		}
		if (syncSession.isPresent()) {
			synchronize(syncSession.get());
		} else if (preSyncRequirementsFulfilled) {
			mSyncStatusService.syncFailedToStart();
			LOGGER.warn("Failed to start sync since user is not logged in.");
		} else {
			mSyncStatusService.syncFailedToStart();
			LOGGER.warn("Failed to start sync since pre sync requirements was not fulfilled.");
		}
	}
	
	/**
	 * Encodes the request as WBXML with the SyncML 1.2 code space. The writer is locked, the
	 * document started, the body written by the current state, then ended, committed and unlocked,
	 * in that order.
	 */
	private byte[] createSyncMlDocument() throws SyncApiException {
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			
			WBXMLOutputFormat oformat = new WBXMLOutputFormat();
			oformat.setCodeSpace(new SyncML12Codespace());
			WBXMLWriter writer = new WBXMLWriter();
			writer.setOutputFormat(oformat);
			DocumentWriter documentWriter = new SyncMLDocumentWriter(writer, os);
			
			documentWriter.lock();
			documentWriter.startDocument();
			
			// A false return means the document is unusable, so it is dropped and the session's
			// recorded error is thrown instead.
			if (!mSyncMLState.onRequestWritten(documentWriter, mSyncMLCommandListener.getSyncSession())) {
				throw new SyncApiException(mSyncMLCommandListener.getSyncSession().getSyncError().getError());
			}
			
			documentWriter.endDocument();
			documentWriter.commit();
			documentWriter.unlock();
			
			return os.toByteArray();
		} catch (SAXException e) {
			LOGGER.error("Failed to create SyncML document.", e);
			// Encoding failures map to RepresentationError, the same error used for unreadable
			// responses.
			throw new SyncApiException(SyncApiException.Error.RepresentationError, e);
		}
	}
	
	private void processSyncMLDocument(InputStream syncMlDocument) throws SyncApiException {
		DocumentReader reader = new DocumentReader();
		// The listener receives every SyncML command element and the Final element. Reading the
		// document updates the shared session through those callbacks.
		reader.addDocumentListener(SyncMLCommands.syncMLCommandNames, mSyncMLCommandListener);
		reader.addDocumentListener(SyncMLAttributes.Final, mSyncMLCommandListener);
		
		try {
			reader.readDocument(syncMlDocument);
		} catch (SAXException | IOException ex) {
			LOGGER.error("Failed to read SyncML document.", ex);
			throw new SyncApiException(SyncApiException.Error.RepresentationError, ex);
		}
	}
	
	private void synchronize(SyncSession syncSession) {
		try {
			LOGGER.info(getDeviceInfoLog(syncSession.getDevice(), !syncSession.isManualSync()));
			LOGGER.info("Will start sync using sync session: {}", SyncMLSession.prettyPrint(syncSession));
			mSyncStatusService.startSync();
			
			Device device = syncSession.getDevice();
			boolean manualSync = syncSession.isManualSync();
			mSyncMLCommandListener.setSyncSession(syncSession);
			// Cookies are cleared before the first request, so the new session does not reuse
			// server state left by an earlier one.
			mSyncHttpClient.clearCookies();
			
			boolean continueSync;
			boolean isAborted = false;
			do {
				// The URL is fetched on each round because it depends on the session state, which
				// the last response or the 409 branch may have changed.
				String url = mSyncMLState.getResponseUrlForState(mSyncMLCommandListener.getSyncSession());
				LOGGER.info("Will sync using url: {}", url);
				
				byte[] syncDocument = createSyncMlDocument();
				LOGGER.info("Will sync using document: {} bytes", syncDocument.length);
				
				// Ping is paused while the request is in flight and restarted afterwards against
				// the session's response URI.
				mPingSyncService.stopPing();
				Response<ResponseBody> response = mSyncHttpClient.postSyncMlDocument(url, syncDocument, manualSync, device);
				mPingSyncService.startPing(HttpUrl.parse(syncSession.getResponseURI()));
				
				LOGGER.info("SyncML response code: {}", response.code());
				if (response.code() == HttpURLConnection.HTTP_CONFLICT) {
					// A conflict means a previous session is still active on the server. It is aborted and the sync
					// retried once; a repeated conflict ends the sync to avoid an endless loop.
					if (isAborted) {
						LOGGER.warn("Received repeated 409 conflict response. Aborting sync.");
						syncSession.setSyncError(new SyncError(SyncApiException.Error.ServerError));
						continueSync = false;
					} else {
						mSyncMLCommandListener.getSyncSession().setSessionState(SessionState.ABORT_LAST_ACTIVE_SESSION_AND_RETRY);
						continueSync = true;
						isAborted = true;
						LOGGER.info("Received conflict response from server. Will abort previous session and retry.");
					}
					// In a do-while, continue jumps to the loop condition. After a first 409 the
					// loop runs again in the abort state, and after a second it ends. Response
					// processing and URL saving are skipped in both cases.
					continue;
				}
				
				processSyncMLDocument(response.body().byteStream());
				LOGGER.info("SyncML response processed.");
				
				// The state reads the session the listener just updated and returns whether
				// another request is needed.
				continueSync = mSyncMLState.onResponseRead(mSyncMLCommandListener.getSyncSession());
				LOGGER.info("onResponseRead returned: {}", continueSync);
				
				// Runs on the last round too, so the latest response URI is stored when the loop
				// ends.
				mSyncMLState.saveResponseUrlForPotentialAbort(mSyncMLCommandListener.getSyncSession(), mSyncSessionService);
				LOGGER.info("saveResponseUrlForPotentialAbort done.");
			} while (continueSync);
			
		} catch (Exception ex) {
			LOGGER.error(ex.getMessage());
			ex.printStackTrace();
			// Handle any exception thrown during the sync.
			SyncApiException.Error error = ex instanceof SyncApiException ? ((SyncApiException) ex).getError() : SyncApiException.Error.Unspecified;
			mSyncMLCommandListener.getSyncSession().setSyncError(new SyncError(error, ex));
			LOGGER.error("Sync failed with error: {}", error, ex);
		} catch (Throwable throwable) {
			// Avoid unhandled throwables.
			LOGGER.error(throwable.getMessage(), throwable);
			// Errors that are not Exceptions are only logged. No SyncError is set on the session
			// for them.
			throwable.printStackTrace();
		} finally {
			// Always stop ping when sync attempt is finished or aborted due to error.
			mPingSyncService.stopPing();
			// Runs after success, a caught exception or a Throwable, with the session holding
			// whatever error was recorded.
			mPostSynchronizationService.onAfterSync(mSyncMLCommandListener.getSyncSession());
		}
	}
	
	/**
	 * Builds one labelled line per field after a leading newline, each starting with a bracketed
	 * tag such as [model]. The caller passes the negated manual flag as isAutoSync.
	 */
	private static String getDeviceInfoLog(Device device, boolean isAutoSync) {
		StringBuilder logInfo = new StringBuilder();
		logInfo.append("\n");
		logInfo.append("[manufacturer]").append(device.getManufacturer()).append("\n");
		logInfo.append("[model]").append(device.getModel()).append("\n");
		logInfo.append("[os]").append(device.getHardwareVersion()).append("\n");
		logInfo.append("[imei]").append(device.getDeviceId()).append("\n");
		logInfo.append("[user-agent]").append(device.getUserAgent()).append("\n");
		logInfo.append("[autosync]").append(isAutoSync).append("\n");
		return logInfo.toString();
	}
}
