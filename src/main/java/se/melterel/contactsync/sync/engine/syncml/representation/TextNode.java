package se.melterel.contactsync.sync.engine.syncml.representation;

/**
 * An element with text content. Written to WBXML as an inline string.
 */
public class TextNode extends DocumentNode<String> {

	public TextNode(final String name, final String value) {
		super(name, value);
	}
}
