package se.melterel.contactsync.sync.engine.syncml.document;

import se.melterel.contactsync.sync.engine.syncml.representation.ParentNode;

/**
 * Receives the elements a {@link DocumentReader} was asked to report.
 */
public interface DocumentListener {

	/**
	 * Called once per element, before {@link #end}. The node then holds the children read so far:
	 * all of them when the element has no nested reported element, otherwise the children that
	 * come before the first nested reported element (for a Sync, its CmdID, Target, Source, Meta
	 * and NumberOfChanges).
	 */
	void start(ParentNode node);

	/**
	 * Called when the element is complete, with all its children.
	 */
	void end(ParentNode node);
}
