package se.melterel.contactsync.sync.engine.syncml.protocol;

import se.melterel.contactsync.exception.SyncMLErrorCodes;

/**
 * A received command could not be carried out; its code is the status code the command is
 * answered with.
 */
public class CommandException extends Exception {

	private final SyncMLErrorCodes mCode;

	public CommandException(final SyncMLErrorCodes code) {
		super(String.valueOf(code));
		mCode = code;
	}

	public CommandException(final SyncMLErrorCodes code, final Throwable cause) {
		super(String.valueOf(code), cause);
		mCode = code;
	}

	/**
	 * @param command name of the failed command
	 */
	public CommandException(final SyncMLErrorCodes code, final String command, final Throwable cause) {
		super(code + " for command " + command, cause);
		mCode = code;
	}

	public SyncMLErrorCodes getCode() {
		return mCode;
	}
}
