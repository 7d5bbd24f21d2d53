/*
 * Turns the commands of a parsed SyncML server message into local work and into Status replies.
 * The reader calls start when a command opens and end when it closes; end picks a handler by the
 * command name. Each handler reads the node, may touch the contact Store, and queues a Status on
 * the session's sync commands. Handlers share the SyncSession: its state, sync error, server
 * MsgID, a buffer for a chunked contact, and flags for DevInf and for the accepted header.
 * setSyncSession must be called before any event, since only abort checks the session for null.
 */
package se.melterel.contactsync.sync.engine.syncml.protocol;

import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.melterel.contactsync.exception.SyncApiException;
import se.melterel.contactsync.exception.SyncMLErrorCodes;
import se.melterel.contactsync.sync.engine.syncml.builder.StatusFactory;
import se.melterel.contactsync.sync.engine.syncml.builder.SyncMLUtil;
import se.melterel.contactsync.sync.engine.syncml.devinf.DevInf;
import se.melterel.contactsync.sync.engine.syncml.devinf.DevInfAttributes;
import se.melterel.contactsync.sync.engine.syncml.document.DocumentListener;
import se.melterel.contactsync.sync.engine.syncml.document.DocumentReader;
import se.melterel.contactsync.sync.engine.syncml.document.DocumentUtil;
import se.melterel.contactsync.sync.engine.syncml.representation.BinaryNode;
import se.melterel.contactsync.sync.engine.syncml.representation.CommandIdentifier;
import se.melterel.contactsync.sync.engine.syncml.representation.DocumentNode;
import se.melterel.contactsync.sync.engine.syncml.representation.ParentNode;
import se.melterel.contactsync.sync.engine.syncml.representation.Status;
import se.melterel.contactsync.sync.engine.syncml.representation.SyncMLAttributes;
import se.melterel.contactsync.sync.engine.syncml.representation.SyncMLCommands;
import se.melterel.contactsync.sync.engine.syncml.store.RxItemImpl;
import se.melterel.contactsync.sync.engine.syncml.store.Store;
import se.melterel.contactsync.sync.engine.syncml.type.AlertCode;
import se.melterel.contactsync.sync.engine.syncml.type.SynchronizationType;
import se.melterel.contactsync.sync.listener.SyncErrorLogger;
import se.melterel.contactsync.sync.service.SyncStatusService;
import se.melterel.contactsync.sync.session.Authentication;
import se.melterel.contactsync.sync.session.ChunkedContacts;
import se.melterel.contactsync.sync.session.SyncError;
import se.melterel.contactsync.sync.session.SyncSession;
import se.melterel.contactsync.sync.session.SyncStatistics;

/**
 * Both callbacks catch CommandException and IllegalArgumentException and queue them as error
 * Statuses, so one bad command becomes a failed Status instead of stopping the rest of the
 * message.
 */
public class SyncMLCommandListener implements DocumentListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(SyncMLCommandListener.class);

    /**
     * Compared with the failure count before it is increased, so counts 0, 1 and 2 lead to a
     * retry, and the fourth credentials rejection fails the session.
     */
    private static final int MAX_NUMBER_OF_AUTHENTICATION_FAILURES = 3;

    private final Store mSyncStore;
    private final SyncStatusService mSyncStatusService;
    /**
     * Not final and null until setSyncSession is called; every handler except abort reads it
     * without a null check.
     */
    private SyncSession syncSession;

    public SyncMLCommandListener(final Store syncStore, final SyncStatusService syncStatusService) {
        this.mSyncStore = syncStore;
        this.mSyncStatusService = syncStatusService;
    }

    @Override
    public void start(final ParentNode cmd) {
        try {
            // Only Sync is acted on when it opens, so its state check and change count happen
            // before its nested commands are handled. valueOf throws IllegalArgumentException for
            // a name missing from SyncMLCommands, which becomes a 400 Status.
            if (SyncMLCommands.Sync.equals(SyncMLCommands.valueOf(cmd.getName()))) {
                syncStart(cmd);
            }
        } catch (IllegalArgumentException e) {
            error(cmd, new CommandException(SyncMLErrorCodes.BadRequest, cmd.getName(), e));
        } catch (final CommandException e) {
            error(cmd, e);
        }
    }

    @Override
    public void end(final ParentNode cmd) {
        try {
            // An IllegalArgumentException from valueOf, or from inside a handler (such as an
            // unknown Cmd name in a Status), is caught below and answered with BadRequest.
            switch (SyncMLCommands.valueOf(cmd.getName())) {
                case Add:
                    add(cmd);
                    break;
                case Sync:
                    LOGGER.info("Sync command is processed.");
                    break;
                case Alert:
                    alert(cmd);
                    break;
                case Delete:
                    delete(cmd);
                    break;
                case Final:
                    finalSet();
                    break;
                case Get:
                    get(cmd);
                    break;
                case Put:
                    put(cmd);
                    break;
                case SyncHdr:
                    syncHdr(cmd);
                    break;
                case Replace:
                    replace(cmd);
                    break;
                case Results:
                    results(cmd);
                    break;
                case Status:
                    status(cmd);
                    break;
                // Reached by SyncMLCommands constants that have no case here, such as Map, which
                // gets an OptionalNotSupported Status.
                default:
                    notSupported(cmd);
                    break;
            }
        } catch (IllegalArgumentException e) {
            error(cmd, new CommandException(SyncMLErrorCodes.BadRequest, cmd.getName(), e));
        } catch (CommandException e) {
            error(cmd, e);
        }
    }

    /**
     * Only marks the session: init states go straight to FAILED, while states that are exchanging
     * modifications move to their ABORTING state. Any other state, or a missing session, is left
     * untouched and no error is set.
     */
    public void abort() {
        final SessionState sessionState = syncSession == null ? null :syncSession.getSessionState();

        if (SessionState.CLIENT_INIT.equals(sessionState) ||
                SessionState.SERVER_INIT.equals(sessionState)) {

            syncSession.setSyncError(new SyncError(SyncApiException.Error.Aborted));
            syncSession.setSessionState(SessionState.FAILED);

        } else if (SessionState.CLIENT_MODIFICATIONS.equals(sessionState)) {
            syncSession.setSyncError(new SyncError(SyncApiException.Error.Aborted));
            syncSession.setSessionState(SessionState.ABORTING_CLIENT_MODIFICATIONS);
        } else if (SessionState.SERVER_MODIFICATIONS.equals(sessionState)) {
            syncSession.setSyncError(new SyncError(SyncApiException.Error.Aborted));
            syncSession.setSessionState(SessionState.ABORTING_SERVER_MODIFICATIONS);
        }
    }

    /**
     * Adds a received contact, which may arrive in chunks over several Add commands. The Status
     * starts as ItemAdded and is changed to 213, 400 or 500 as the steps below decide. Unlike
     * delete and replace, a failed Add is only logged and does not fail the session.
     */
    protected void add(final ParentNode add) throws CommandException {
        final DocumentNode<?> item = DocumentUtil.getDirectChild(add, SyncMLAttributes.Item);
        if (item == null) {
            LOGGER.warn("Received Add without Item(s) (400)");
            throw new CommandException(SyncMLErrorCodes.BadRequest);
        }

        final Status status = StatusFactory.fromCommand(SyncMLErrorCodes.ItemAdded,
                syncSession.getServerMsgID(), add, item);

        final ChunkedContacts chunkedContacts = syncSession.getSyncCommands().getChunkedContacts();

        try {
            RxItemImpl rxItem = chunkedContacts.getChunkedContactToSave();
            // The pending chunk is cleared before any work, so if an exception is thrown below,
            // the partly built item is dropped rather than kept for the next Add.
            chunkedContacts.setChunkedContactToSave(null);
            if (rxItem == null) {
                // With no pending chunk, a new item is built from this command, and the chunk is
                // then appended just as for a continuing item.
                rxItem = new RxItemImpl(new SyncMLItemImpl(add, item));
            }
            rxItem.append(new SyncMLItemImpl(add, item));

            // When more chunks are due, the item is put back in the buffer and the reply is 213
            // instead of ItemAdded.
            if (rxItem.isMoreData()) {
                LOGGER.debug("Chunked item accepted. Expecting next chunk (213)");
                status.setErrorCode(SyncMLErrorCodes.ChunkedItemAccepted);
                chunkedContacts.setChunkedContactToSave(rxItem);
            } else {
                // The store returns the new local id; it is paired with the server's Source
                // LocURI, and addMapping queues the pair so the server can learn the local id.
                final String newContactId = mSyncStore.insert(syncSession, rxItem);
                final String serverContactId = SyncMLUtil.getLocURI(item, SyncMLAttributes.Source);

                // Either id being null means no mapping can be made, so the Add is reported as 500
                // even if the insert itself did not throw.
                if (newContactId != null && serverContactId != null) {
                    LOGGER.info("New contact saved. Enqueueing Map between {} and {}.",
                            newContactId, serverContactId);

                    final SyncStatistics syncStatistics = syncSession.getSyncStatistics();
                    syncStatistics
                            .increaseNumberOfReceivedItems(SyncStatistics.ADD);
                    mSyncStatusService.setSyncProgress(syncStatistics.getProgress());
                    syncSession.getSyncCommands().addMapping(newContactId, serverContactId);
                } else {
                    LOGGER.warn("No new contact identifier was received. Add failed (500).");
                    status.setErrorCode(SyncMLErrorCodes.Failed);
                }
            }
        } catch (IllegalArgumentException e) {
            LOGGER.warn("Error reading Item. Add malformed (400).", e);
            status.setErrorCode(SyncMLErrorCodes.BadRequest);
        } catch (Exception e) {
            LOGGER.error("Error inserting new Item. Add failed (500)", e);
            status.setErrorCode(SyncMLErrorCodes.Failed);
        }

        if (SyncMLErrorCodes.isError(status.getErrorCode())) {
            SyncErrorLogger.onStoreError(status.getErrorCode().code());
        }

        syncSession.getSyncCommands().addStatus(status);
    }

    protected SyncSession getSyncSession() {
        return syncSession;
    }

    protected void setSyncSession(final SyncSession syncSession) {
        this.syncSession = syncSession;
    }

    /**
     * The Alert Data code is compared with the ordinals of AlertCode, so only the two-way and slow
     * sync codes reach syncAlert. Every other alert is answered with a Status created with a null
     * code and no item.
     */
    private void alert(final ParentNode alert) {
        final Integer data = DocumentUtil.getInteger(alert, SyncMLAttributes.Data);
        if (AlertCode.TWO_WAY.ordinal() == data || AlertCode.SLOW_SYNC.ordinal() == data) {
            syncAlert(alert);
        } else {
            final Status status = StatusFactory.fromCommand(null, syncSession.getServerMsgID(),
                    alert, null);
            syncSession.getSyncCommands().addStatus(status);
        }
    }

    /**
     * Handles the server's Status for our Alert. An error code is only logged, and 508 switches
     * the session to slow sync so that the next attempt sends all contacts.
     */
    private void alertStatus(final int data) {
        if (SyncMLErrorCodes.isError(data)) {
            LOGGER.warn("Synchronization Alert failed due to error from server.");
            SyncErrorLogger.onStoreError(data);
        }

        if(SyncMLErrorCodes.RefreshRequired.code() == data) {
            LOGGER.info("Server responded Sync Alert with Refresh required (508). " +
                    "Updating synchronization type to: {}",SynchronizationType.SYNC_SLOW);
            syncSession.setSynchronizationType(SynchronizationType.SYNC_SLOW);

        }
    }

    /**
     * Deletes the contact named by the item's Target LocURI. A missing URI gives 400 and a store
     * refusal gives ItemNotDeleted. Unlike Add, any error code fails the whole session with
     * StoreFailed.
     */
    private void delete(final ParentNode delete) throws CommandException {
        final DocumentNode<?> item = DocumentUtil.getDirectChild(delete, SyncMLAttributes.Item);
        if (item == null) {
            LOGGER.warn("Received Delete without Item(s) (400)");
            throw new CommandException(SyncMLErrorCodes.BadRequest);
        }

        final Status status = StatusFactory.fromCommand(SyncMLErrorCodes.Ok,
                syncSession.getServerMsgID(), delete, item);

        try {

            final String uid = SyncMLUtil.getLocURI(item, SyncMLAttributes.Target);

            LOGGER.info("Deleting contact with ID: {}", uid);
            if (uid == null) {
                status.setErrorCode(SyncMLErrorCodes.BadRequest);
                LOGGER.warn("Received Delete is missing required attribute(s) (400).");
            } else {
                if (mSyncStore.delete(syncSession, uid)) {
                    status.setErrorCode(SyncMLErrorCodes.Ok);
                } else {
                    status.setErrorCode(SyncMLErrorCodes.ItemNotDeleted);
                    LOGGER.warn("Failed to delete contact/folder.");
                }
            }

            // The received count grows even when the URI was missing or the store refused the
            // delete; only an exception skips it.
            final SyncStatistics syncStatistics = syncSession.getSyncStatistics();
            syncStatistics
                    .increaseNumberOfReceivedItems(SyncStatistics.DELETE);
            mSyncStatusService.setSyncProgress(syncStatistics.getProgress());
        } catch (Exception e) {
            LOGGER.error("Error. Delete failed (500)", e);
            status.setErrorCode(SyncMLErrorCodes.Failed);
        }

        // The error branch depends on how SyncMLErrorCodes.isError rates the final code: for
        // example, a 200 from a successful delete leaves the session running.
        if (SyncMLErrorCodes.isError(status.getErrorCode())) {
            syncSession.setSyncError(new SyncError(SyncApiException.Error.StoreFailed));
            syncSession.setSessionState(SessionState.FAILED);
            SyncErrorLogger.onStoreError(status.getErrorCode().code());
        }

        syncSession.getSyncCommands().addStatus(status);
    }

    /**
     * Reads the server's DevInf, carried as binary Item/Data, by running a second DocumentReader
     * over those bytes with a DevInf listener. A command without Item or Data is only logged, so
     * Put and Results still get 200.
     */
    private void dispatchDevInf(final ParentNode cmd) throws CommandException {
        final DocumentNode<?> item = DocumentUtil.getDirectChild(cmd, SyncMLAttributes.Item);
        final DocumentNode data = item == null ? null : DocumentUtil.getDirectChild(item,
                SyncMLAttributes.Data);
        if (data == null) {
            LOGGER.warn("Failed to read server DevInf since the SyncML command had no item.");
            return;
        }

        final DevInf.DevInfListener listener = new DevInf.DevInfListener();
        try {
            // The cast and the parse both sit inside the try, so a Data node that is not binary,
            // or bytes that do not parse, become a 400 CommandException. The caller's 200 Status
            // is then never queued, and end queues the 400 Status instead.
            final byte[] devInfData = BinaryNode.asBytes((BinaryNode) data);
            final DocumentReader reader = new DocumentReader();
            reader.addDocumentListener(DevInfAttributes.DevInf, listener);
            reader.readDocument(new ByteArrayInputStream(devInfData));

            // The received flag is set only when the nested parse actually produced a DevInf; a
            // parse that finds none leaves it unchanged.
            if (listener.getDevInf() != null) {
                syncSession.getDevInfSession().setDevInfReceived(true);
            }

            LOGGER.info("Received server DevInf.");
        } catch (final Exception e) {
            LOGGER.error("Failed to read server DevInf due to: {}", e.getMessage());
            throw new CommandException(SyncMLErrorCodes.BadRequest, e);
        }
    }

    /**
     * The Status code is looked up again from the exception's numeric code. The Status refers to
     * the command with no item, and it uses whatever server MsgID the session holds at this point.
     */
    private void error(final ParentNode cmd, final CommandException e) {
        final Status status = StatusFactory.fromCommand(SyncMLErrorCodes.valueOf(e.getCode().code()),
                syncSession.getServerMsgID(), cmd, null);
        syncSession.getSyncCommands().addStatus(status);

        SyncErrorLogger.onStoreError(e.getCode().code());
    }

    /**
     * Records that this message carries Final; syncHdr clears the flag again at the start of each
     * message.
     */
    private void finalSet() {
        LOGGER.info("Final flag received from server.");
        syncSession.setFinalFlagReceivedFromServer(true);
    }

    /**
     * The Status defaults to 404 and becomes 200 only when the Target LocURI equals the URI of a
     * client DevInf that has content.
     */
    private void get(final ParentNode get) {
        //If the target is equal to the client DevInf we must return it
        final DocumentNode<?> item = DocumentUtil.getDirectChild(get, SyncMLAttributes.Item);
        final Status status = StatusFactory.fromCommand(SyncMLErrorCodes.NotFound,
                syncSession.getServerMsgID(), get, item);

        final DevInf clientDevInf = syncSession.getDevInfSession().getDevInf();
        final String uri = SyncMLUtil.getLocURI(item, SyncMLAttributes.Target);
        if (clientDevInf != null && clientDevInf.getDevInf() != null &&
                clientDevInf.getURI() != null && clientDevInf.getURI().equals(uri)) {

            //Mark this get command so we can return DevInf on next request
            final CommandIdentifier commandIdentifier =
                    new CommandIdentifier(status.getCommandIdentifier());
            syncSession.getDevInfSession().setGetDevInfCommand(commandIdentifier);
            status.setErrorCode(SyncMLErrorCodes.Ok);

            LOGGER.info("Server requested client DevInf. Will return in next request.");
        } else {
            LOGGER.warn("Unable to return anything on Get command with URI: {}", uri);
        }

        syncSession.getSyncCommands().addStatus(status);
    }

    private void notSupported(final ParentNode cmd) {
        LOGGER.info("Received SyncML command that is not supported: {}", cmd.getName());
        final Status status = StatusFactory.fromCommand(
                SyncMLErrorCodes.OptionalNotSupported, syncSession.getServerMsgID(),
                cmd, null);
        syncSession.getSyncCommands().addStatus(status);
    }

    /**
     * Parses any DevInf first, so a parse failure replaces this 200 Status with the error Status
     * queued by end.
     */
    private void put(final ParentNode put) throws CommandException {
        dispatchDevInf(put);

        final Status status = StatusFactory.fromCommand(
                SyncMLErrorCodes.Ok, syncSession.getServerMsgID(), put, null);
        syncSession.getSyncCommands().addStatus(status);
    }

    /**
     * Works like add for chunking, but it updates an existing contact, leaves the counts and
     * mappings alone, and fails the session with StoreFailed on any error.
     */
    private void replace(final ParentNode replace) throws CommandException {
        final DocumentNode<?> item = DocumentUtil.getDirectChild(replace, SyncMLAttributes.Item);
        if (item == null) {
            LOGGER.warn("Received Replace without Item(s) (400)");
            throw new CommandException(SyncMLErrorCodes.BadRequest);
        }

        final Status status = StatusFactory.fromCommand(SyncMLErrorCodes.Ok,
                syncSession.getServerMsgID(), replace, item);

        final ChunkedContacts chunkedContacts = syncSession.getSyncCommands().getChunkedContacts();

        try {
            RxItemImpl rxItem = chunkedContacts.getChunkedContactToSave();
            chunkedContacts.setChunkedContactToSave(null);
            if (rxItem == null) {
                rxItem = new RxItemImpl(new SyncMLItemImpl(replace, item));
            }
            rxItem.append(new SyncMLItemImpl(replace, item));

            if (rxItem.isMoreData()) {
                LOGGER.debug("Chunked item accepted. Expecting next chunk (213)");
                status.setErrorCode(SyncMLErrorCodes.ChunkedItemAccepted);
                chunkedContacts.setChunkedContactToSave(rxItem);
            } else {
                LOGGER.debug("Existing contact was updated.");
                // The update's outcome is not checked here; only an exception changes the Status
                // from 200.
                mSyncStore.update(syncSession, rxItem);
            }
        } catch (IllegalArgumentException e) {
            LOGGER.error("Error reading Item. Replace failed (400).", e);
            status.setErrorCode(SyncMLErrorCodes.BadRequest);
        }

        catch (Exception e) {
            LOGGER.error("Error updating existing Item. Replace failed (500)", e);
            status.setErrorCode(SyncMLErrorCodes.Failed);
        }

        if (SyncMLErrorCodes.isError(status.getErrorCode())) {
            syncSession.setSyncError(new SyncError(SyncApiException.Error.StoreFailed));
            syncSession.setSessionState(SessionState.FAILED);
            SyncErrorLogger.onStoreError(status.getErrorCode().code());
        }

        syncSession.getSyncCommands().addStatus(status);
    }

    private void results(final ParentNode results) throws CommandException {
        dispatchDevInf(results);

        final Status status = StatusFactory.fromCommand(
                SyncMLErrorCodes.Ok, syncSession.getServerMsgID(), results, null);
        syncSession.getSyncCommands().addStatus(status);
    }

    /**
     * Handles a server Status for one of our commands. Data holds the server's result code;
     * without it the Status is rejected with 400. A SyncHdr status is always handled, while all
     * others are ignored until a SyncHdr status has accepted the header.
     */
    private void status(final ParentNode status) throws CommandException {
        final Integer errorCode = DocumentUtil.getInteger(status, SyncMLAttributes.Data);
        if (errorCode == null) {
            throw new CommandException(SyncMLErrorCodes.BadRequest);
        }

        final String refCmdId = DocumentUtil.getText(status, SyncMLAttributes.CmdRef);
        final String refMsgId = DocumentUtil.getText(status, SyncMLAttributes.MsgRef);
        final String cmd = DocumentUtil.getText(status, SyncMLAttributes.Cmd);
        // An unknown Cmd name throws IllegalArgumentException here, and end turns it into a 400
        // Status.
        final SyncMLCommands command = SyncMLCommands.valueOf(cmd);

        if (command == SyncMLCommands.SyncHdr) {
            syncHdrStatus(status, errorCode);
            return;
        }

        if (syncSession.isSyncHdrOk()) {
            LOGGER.debug("Status {} for {} received from server (MsgRef: {}, CmdRef: {})", errorCode,
                    command.name(), refMsgId, refCmdId);

            //Handle invalid status codes from server
            switch (command) {
                case Add:
                case Delete:
                case Replace:
                    genericSyncStatus(errorCode);
                    break;
                case Map:
                    mapStatus(errorCode);
                    break;
                case Alert:
                    alertStatus(errorCode);
                    break;
                case Put:
                    // fall thru
                case Results:
                    // Put and Results carried our DevInf, so a non-error code records that the
                    // server has it.
                    LOGGER.info("Updating device information sent to {}",
                            !SyncMLErrorCodes.isError(errorCode));
                    syncSession.getDevInfSession().setDevInfSent(!SyncMLErrorCodes.isError(errorCode));
                    break;
                case Sync:
                    syncStatus(errorCode);
                    break;
                default:
                    LOGGER.info("Will not handle status response of SyncML command: {}", command);
            }
        } else {
            LOGGER.info("Header not acknowledged, ignoring Status {} for command {} received from server (MsgRef: {}, CmdRef: {})", errorCode, command.name(),
                    refMsgId, refCmdId);
        }
    }

    /**
     * Accepts a server Sync Alert only for Source "con" and Target "Contacts" while the session is
     * in SERVER_INIT. Checks run in order and the first failure wins: a wrong Source gives 404
     * even when the state is also wrong. On success the Status keeps its null code and the
     * synchronization type follows the alert code.
     */
    private void syncAlert(final ParentNode alert) {
        final DocumentNode item = DocumentUtil.getDirectChild(alert, SyncMLAttributes.Item);
        final Status status = StatusFactory.fromCommand(null, syncSession.getServerMsgID(),
                alert, item);

        String source = SyncMLUtil.getLocURI(item, SyncMLAttributes.Source);
        String target = SyncMLUtil.getLocURI(item, SyncMLAttributes.Target);

        if (!TextUtils.equals(source, "con")) {
            LOGGER.warn("Received Sync Alert for bad server URI: {}. Returning 404.", source);
            status.setErrorCode(SyncMLErrorCodes.NotFound);
        } else if (!TextUtils.equals(target, "Contacts")) {
            LOGGER.warn("Received Sync Alert for bad client URI: {}. Returning 404.", target);
            status.setErrorCode(SyncMLErrorCodes.NotFound);
        } else if (!SessionState.SERVER_INIT.equals(syncSession.getSessionState())) {
            LOGGER.warn("Session state is not expecting Sync Alert from server! Returning 500.");
            status.setErrorCode(SyncMLErrorCodes.Failed);
        } else {
            final Integer data = DocumentUtil.getInteger(alert, SyncMLAttributes.Data);
            LOGGER.info("Received Sync Alert from server. Alert code: {}",
                    DocumentUtil.getInteger(alert, SyncMLAttributes.Data));

            //Set sync type here if requested from the server
            final SynchronizationType synchronizationType = SynchronizationType.getSynchronizationType(data);
            syncSession.setSynchronizationType(synchronizationType);
            LOGGER.info("Updating synchronization type base on server sync alert to: {}",
                    synchronizationType);
        }

        syncSession.getSyncCommands().addStatus(status);
    }

    /**
     * Handles the header of each server message. RespURI and MsgID are stored before the version
     * checks, so an error Status for a rejected header already uses this message's MsgID. Only
     * SyncML/1.2 with DTD 1.2 is accepted; other versions set a session error and throw, and end
     * queues the error Status.
     */
    private void syncHdr(final ParentNode syncHdr) throws CommandException {
        // Cleared for each new message so that only a Final in this message marks the server as
        // done.
        syncSession.setFinalFlagReceivedFromServer(false);

        syncSession.setResponseURI(DocumentUtil.getText(syncHdr, SyncMLAttributes.RespURI));
        LOGGER.info("Updating response URI to: {}", syncSession.getResponseURI());

        syncSession.setServerMsgID(DocumentUtil.getText(syncHdr, SyncMLAttributes.MsgID));
        LOGGER.info("Updating server MsgID to: {}", syncSession.getServerMsgID());

        final String verProto = DocumentUtil.getText(syncHdr, SyncMLAttributes.VerProto);
        if (!"SyncML/1.2".equals(verProto)) {
            LOGGER.warn("Unsupported protocol version: {}. Expected: {}.", verProto,
                    "SyncML/1.2");
            syncSession.setSyncError(new SyncError(SyncApiException.Error.ServerErrorUnsupportedProtocol));
            throw new CommandException(SyncMLErrorCodes.ProtocolVersionNotSupported);
        }

        final String verDTD = DocumentUtil.getText(syncHdr, SyncMLAttributes.VerDTD);
        if (!"1.2".equals(verDTD)) {
            LOGGER.warn("Unsupported DTD version: {}. Expected: {}.", verDTD, "1.2");
            syncSession.setSyncError(new SyncError(SyncApiException.Error.ServerErrorUnsupportedVersion));
            throw new CommandException(SyncMLErrorCodes.DTDVersionUnsupported);
        }

        final Integer msgSize = DocumentUtil.getInteger(
                DocumentUtil.getDirectChild(syncHdr, SyncMLAttributes.Meta), SyncMLAttributes.MaxMsgSize);
        // MaxMsgSize can only lower the limit: with a session limit of 10000, a server value of
        // 4000 gives 4000, while 20000 keeps 10000. A missing or non-positive value is ignored.
        if (msgSize != null && msgSize > 0) {
            LOGGER.info("Updating max message size to: {}", msgSize);
            syncSession.setMaxMessageSize(Math.min(syncSession.getMaxMessageSize(), msgSize));
        }

        // The header Status is built with no code and no MsgID, leaving both to StatusFactory.
        final Status status = StatusFactory.fromCommand(null, null, syncHdr, null);
        syncSession.getSyncCommands().addStatus(status);
    }

    /**
     * Only 212 marks the header as accepted; any other code, 200 included, leaves the header
     * unaccepted, so status then drops the Statuses for the other commands.
     */
    private void syncHdrStatus(final ParentNode status, final int errorCode) {
        if (SyncMLErrorCodes.AuthenticationAccepted.code() == errorCode) {
            LOGGER.info("SyncHdr status from server is 212 (Authentication Accepted).");
            syncSession.setSyncHdrOk(true);
        } else if (SyncMLErrorCodes.InvalidCredentials.code() == errorCode
                || SyncMLErrorCodes.MissingCredentials.code() == errorCode) {
            LOGGER.info("SyncHdr status from server is invalid/missing credentials. " +
                    "Error code: {}", errorCode);
            syncSession.setSyncHdrOk(false);

            final Authentication authentication = syncSession.getAuthentication();
            // Below the limit, the challenge is stored and the session returns to CLIENT_INIT, so
            // the client starts again and can answer with new credentials. At the limit the
            // session fails with AuthenticationFailed.
            if (authentication.getAuthenticationFailures() < MAX_NUMBER_OF_AUTHENTICATION_FAILURES) {
                syncSession.setSyncError(new SyncError(SyncApiException.Error.AuthenticationRequired));
                final DocumentNode chal = DocumentUtil.getDirectChild(status, SyncMLAttributes.Chal);
                setChallenge(syncSession.getAuthentication(), chal);
                LOGGER.info("Resetting session state to CLIENT_INIT, resetting store session states.");
                syncSession.setSessionState(SessionState.CLIENT_INIT);
                authentication.increaseNumberOfAuthenticationFailures();
            } else {
                LOGGER.warn("Authentication failed, setting session state to FAILED.");
                syncSession.setSessionState(SessionState.FAILED);
                syncSession.setSyncError(new SyncError(SyncApiException.Error.AuthenticationFailed));
            }
        } else {
            LOGGER.info("SyncHdr status from server is faulty. " +
                    "Error code: {}", errorCode);
            syncSession.setSyncHdrOk(false);
            // Other header codes set a generic error but leave the session state unchanged.
            syncSession.setSyncError(new SyncError(SyncApiException.Error.getGenericError(errorCode)));
        }
    }

    /**
     * Runs when Sync opens. Outside a receiving state the command is rejected with 500. A
     * NumberOfChanges value is stored in the statistics, which give the progress reported after
     * each Add and Delete.
     */
    private void syncStart(final ParentNode sync) throws CommandException {
        final SessionState sessionState = syncSession.getSessionState();
        if (!SessionState.isReceiving(sessionState)) {
            LOGGER.warn("Failed to handle Sync command since we are in invalid state: {}",
                    sessionState);
            throw new CommandException(SyncMLErrorCodes.Failed);
        }

        final Status status = StatusFactory.fromCommand(
                SyncMLErrorCodes.Ok, syncSession.getServerMsgID(), sync, null);
        LOGGER.info("Received Sync command from server.");
        if (DocumentUtil.getDirectChild(sync, SyncMLAttributes.NumberOfChanges) != null) {
            // The child may exist yet hold no integer, in which case the server change count is
            // left as it was.
            final Integer numberOfChanges = DocumentUtil.getInteger(sync, SyncMLAttributes.NumberOfChanges);
            if (numberOfChanges != null) {
                syncSession.getSyncStatistics().setNumberOfServerChanges(numberOfChanges);
            }
        } else {
            LOGGER.info("Number of changes NOT received.");
        }

        syncSession.getSyncCommands().addStatus(status);
    }

    /**
     * Add, Delete and Replace Statuses from the server only report error codes to the error logger
     * and have no other effect.
     */
    private static void genericSyncStatus(final int errorCode) {
        if (SyncMLErrorCodes.isError(errorCode)) {
            SyncErrorLogger.onStoreError(errorCode);
        }
    }

    private static void mapStatus(final int errorCode) {
        if (SyncMLErrorCodes.isError(errorCode)) {
            SyncErrorLogger.onStoreError(errorCode);
        }
    }

    /**
     * Stores the server's authentication challenge. A null or non-parent chal node is skipped,
     * which keeps the earlier type, format and nonce.
     */
    private static void setChallenge(final Authentication authentication, final DocumentNode<?> chal) {
        if (!(chal instanceof ParentNode)) {
            LOGGER.warn("Failed to set challenge since SyncML node chal is not a ParentNode.");
            return;
        }

        final DocumentNode<?> meta = DocumentUtil.getDirectChild(chal, SyncMLAttributes.Meta);
        authentication.setAuthenticationType(DocumentUtil.getText(meta, SyncMLAttributes.Type));
        authentication.setAuthenticationFormat(DocumentUtil.getText(meta, SyncMLAttributes.Format));

        // NextNonce is Base64 text; it is decoded without line wrapping, and a missing nonce
        // clears the stored one to null.
        final byte[] nonce = DocumentUtil.asBytes(
                DocumentUtil.getFirstChild(chal, SyncMLAttributes.NextNonce));
        authentication.setDigestNonce(nonce == null ? null : Base64.decode(nonce, Base64.NO_WRAP));
    }

    /**
     * The server's Status for our Sync: errors go to the error logger, and a non-error code is
     * only logged.
     */
    private static void syncStatus(final int errorCode) {
        if (SyncMLErrorCodes.isError(errorCode)) {
            SyncErrorLogger.onStoreError(errorCode);
        } else {
            LOGGER.info("Server accepted our Sync Alert, data: {}", errorCode);
        }
    }
}
