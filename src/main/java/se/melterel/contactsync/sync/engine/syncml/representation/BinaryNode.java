package se.melterel.contactsync.sync.engine.syncml.representation;

/**
 * An element with binary content, such as item data. Written to WBXML as OPAQUE data.
 */
public class BinaryNode extends DocumentNode<byte[]> {

	public BinaryNode(final String name, final byte[] value) {
		super(name, value);
	}

	/**
	 * @return the number of bytes, 0 when there is no value
	 */
	public int getCount() {
		final byte[] value = getValue();
		return value == null ? 0 : value.length;
	}

	/**
	 * @return the node's bytes (not a copy), or null for a null node or a node without value
	 */
	public static byte[] asBytes(final BinaryNode node) {
		return node == null ? null : node.getValue();
	}
}
