package se.melterel.contactsync.sync.engine.syncml.representation;

/**
 * Identifies a command of a received message: the message's MsgID, the command's CmdID and the
 * command. A Status or Results refers to the command with these values (MsgRef, CmdRef, Cmd).
 */
public class CommandIdentifier {

	private final String mMsgRef;
	private final String mCmdRef;
	private final SyncMLCommands mCmd;

	public CommandIdentifier(final String msgRef, final String cmdRef, final SyncMLCommands cmd) {
		mMsgRef = msgRef;
		mCmdRef = cmdRef;
		mCmd = cmd;
	}

	/**
	 * Copy of another identifier.
	 */
	public CommandIdentifier(final CommandIdentifier other) {
		this(other.mMsgRef, other.mCmdRef, other.mCmd);
	}

	public String getMsgRef() {
		return mMsgRef;
	}

	public String getCmdRef() {
		return mCmdRef;
	}

	public SyncMLCommands getCmd() {
		return mCmd;
	}

	@Override
	public String toString() {
		return "CommandIdentifier{msgRef=" + mMsgRef + ", cmdRef=" + mCmdRef + ", cmd=" + mCmd + "}";
	}
}
