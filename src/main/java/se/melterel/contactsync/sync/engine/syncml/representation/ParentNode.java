package se.melterel.contactsync.sync.engine.syncml.representation;

import java.util.ArrayList;
import java.util.List;

/**
 * An element whose value is the list of its child nodes, in document order.
 */
public class ParentNode extends DocumentNode<List<DocumentNode<?>>> {

	public ParentNode(final String name) {
		super(name, new ArrayList<>());
	}

	/**
	 * Appends a child. A null child is ignored, so optional elements can be passed as they are.
	 *
	 * @return this node, for chaining
	 */
	public ParentNode add(final DocumentNode<?> child) {
		if (child != null) {
			getValue().add(child);
		}
		return this;
	}
}
