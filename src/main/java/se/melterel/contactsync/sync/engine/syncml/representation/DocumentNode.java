package se.melterel.contactsync.sync.engine.syncml.representation;

import java.nio.charset.StandardCharsets;

/**
 * One element of a SyncML document tree: its name and its value. A {@link ParentNode} holds child
 * nodes, a {@link TextNode} text and a {@link BinaryNode} bytes.
 *
 * @param <T> type of the value
 */
public abstract class DocumentNode<T> {

	private final String mName;
	private T mValue;

	protected DocumentNode(final String name, final T value) {
		if (name == null) {
			throw new IllegalArgumentException("A document node needs a name.");
		}
		mName = name;
		mValue = value;
	}

	public String getName() {
		return mName;
	}

	public T getValue() {
		return mValue;
	}

	public void setValue(final T value) {
		mValue = value;
	}

	/**
	 * Binary values are decoded as UTF-8. Returns null for null, for a parent node and for a node
	 * without value.
	 */
	public static String asString(final DocumentNode<?> node) {
		if (node instanceof TextNode) {
			return ((TextNode) node).getValue();
		} else if (node instanceof BinaryNode) {
			final byte[] bytes = BinaryNode.asBytes((BinaryNode) node);
			return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
		}
		return null;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + mName + "]";
	}
}
