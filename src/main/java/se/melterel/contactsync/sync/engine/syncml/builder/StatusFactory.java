package se.melterel.contactsync.sync.engine.syncml.builder;

import se.melterel.contactsync.exception.SyncMLErrorCodes;
import se.melterel.contactsync.sync.engine.syncml.document.DocumentUtil;
import se.melterel.contactsync.sync.engine.syncml.representation.CommandIdentifier;
import se.melterel.contactsync.sync.engine.syncml.representation.DocumentNode;
import se.melterel.contactsync.sync.engine.syncml.representation.ParentNode;
import se.melterel.contactsync.sync.engine.syncml.representation.Status;
import se.melterel.contactsync.sync.engine.syncml.representation.SyncMLAttributes;
import se.melterel.contactsync.sync.engine.syncml.representation.SyncMLCommands;

/**
 * Builds the Status that answers a received command.
 */
public final class StatusFactory {

	/**
	 * CmdRef of the message header, which has no CmdID.
	 */
	private static final String SYNC_HDR_CMD_REF = "0";

	private StatusFactory() {
	}

	/**
	 * @param code   status code; null gives 200 (OK)
	 * @param msgRef MsgID of the message the command came in; when null it is read from the
	 *               command itself, which a SyncHdr carries
	 * @param cmd    the received command
	 * @param item   the command's item whose Target and Source are referenced, or null for the
	 *               command's own
	 * @throws IllegalArgumentException when the command name is not a SyncML command
	 */
	public static Status fromCommand(final SyncMLErrorCodes code, final String msgRef, final ParentNode cmd,
									 final DocumentNode<?> item) {
		final SyncMLCommands command = SyncMLCommands.valueOf(cmd.getName());
		final String messageId = msgRef != null ? msgRef : DocumentUtil.getText(cmd, SyncMLAttributes.MsgID);

		final String cmdRef;
		final String targetRef;
		final String sourceRef;
		if (command == SyncMLCommands.SyncHdr) {
			// The header is answered with CmdRef 0 and refers to its own Target and Source.
			cmdRef = SYNC_HDR_CMD_REF;
			targetRef = SyncMLUtil.getLocURI(cmd, SyncMLAttributes.Target);
			sourceRef = SyncMLUtil.getLocURI(cmd, SyncMLAttributes.Source);
		} else {
			// Without an item, a command that addresses databases itself (such as Sync) is
			// referred to by its own Target and Source.
			final DocumentNode<?> addressed = item != null ? item : cmd;
			cmdRef = DocumentUtil.getText(cmd, SyncMLAttributes.CmdID);
			targetRef = SyncMLUtil.getLocURI(addressed, SyncMLAttributes.Target);
			sourceRef = SyncMLUtil.getLocURI(addressed, SyncMLAttributes.Source);
		}

		final boolean noResp = DocumentUtil.getDirectChild(cmd, SyncMLAttributes.NoResp) != null;
		final String nextAnchor = command == SyncMLCommands.Alert ? SyncMLUtil.getNextAnchor(item) : null;

		return new Status(new CommandIdentifier(messageId, cmdRef, command),
				code != null ? code : SyncMLErrorCodes.Ok, targetRef, sourceRef, noResp, nextAnchor);
	}
}
