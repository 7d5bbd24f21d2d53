package se.melterel.contactsync.sync.engine.syncml.representation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The SyncML 1.2 elements that the client handles as commands: the protocol commands, the message
 * header (its Status has Cmd "SyncHdr") and the Final flag. {@link #name()} is the element name.
 */
public enum SyncMLCommands {
	Add,
	Alert,
	Atomic,
	Copy,
	Delete,
	Exec,
	Final,
	Get,
	Map,
	Move,
	Put,
	Replace,
	Results,
	Search,
	Sequence,
	Status,
	Sync,
	SyncHdr;

	/**
	 * Element names of every constant, for registering a listener on all commands of a message.
	 */
	public static final List<String> syncMLCommandNames;

	static {
		final List<String> names = new ArrayList<>();
		for (SyncMLCommands command : values()) {
			names.add(command.name());
		}
		syncMLCommandNames = Collections.unmodifiableList(names);
	}
}
