/*
 * Static helpers for reading a parsed node tree. They turn text or binary nodes into bytes,
 * strings and sizes, find children by enum name, and pull out a child's text or integer value.
 * Enum lookups use the constant's toString as the node name and go through private String
 * overloads. getText and getInteger share one path that checks direct children only.
 */
package se.melterel.contactsync.sync.engine.syncml.document;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.melterel.contactsync.sync.engine.syncml.representation.BinaryNode;
import se.melterel.contactsync.sync.engine.syncml.representation.DocumentNode;
import se.melterel.contactsync.sync.engine.syncml.representation.ParentNode;
import se.melterel.contactsync.sync.engine.syncml.representation.TextNode;

public final class DocumentUtil {
	private static final Logger LOGGER = LoggerFactory.getLogger(DocumentUtil.class);
	
	private DocumentUtil() {
	}
	
	/**
	 * Returns null for a TextNode whose value is null, and for any node that is neither binary nor
	 * text, null included.
	 */
	public static byte[] asBytes(final DocumentNode<?> node) {
		if (node instanceof BinaryNode) {
			return BinaryNode.asBytes((BinaryNode) node);
		} else if (node instanceof TextNode) {
			final String text = ((TextNode) node).getValue();
			if (text != null) {
				return text.getBytes(StandardCharsets.UTF_8);
			}
		}
		
		return null;
	}
	
	public static String asString(DocumentNode<?> node) {
		if (node instanceof BinaryNode) {
			return new String((byte[]) node.getValue(), StandardCharsets.UTF_8);
			
		} else if (node instanceof TextNode) {
			return (String) node.getValue();
		}
		return null;
	}
	
	public static DocumentNode<?> getDirectChild(DocumentNode<?> parent, Enum<?> name) {
		return getDirectChild(parent, name.toString());
	}
	
	public static DocumentNode<?> getFirstChild(DocumentNode<?> parent, Enum<?> name) {
		return getFirstChild(parent, name.toString());
	}
	
	/**
	 * Gives null when the child is missing or its text is not a plain decimal integer. For
	 * example, "42" yields 42, while "4x" logs a warning and yields null.
	 */
	public static final Integer getInteger(DocumentNode<?> documentNode, Enum<?> key) {
		String text = getText(documentNode, key.toString());
		
		// Try and parse text to int
		try {
			if (text != null) {
				return Integer.valueOf(text);
			}
		} catch (NumberFormatException ex) {
			LOGGER.warn("Fails to convert document to node int due to: " + ex.getMessage());
		}
		return null;
	}
	
	/**
	 * Text is measured as UTF-8, so "é" counts 2 bytes, not 1. Null text and other node types
	 * count 0.
	 */
	public static int getSizeInBytes(DocumentNode<?> node) {
		if (node instanceof BinaryNode) {
			return ((BinaryNode) node).getCount();
		} else if (node instanceof TextNode) {
			String text = ((TextNode) node).getValue();
			if (text == null) {
				return 0;
			}
			return text.getBytes(StandardCharsets.UTF_8).length;
		}
		
		return 0;
	}
	
	public static final String getText(final DocumentNode<?> documentNode, final Enum<?> key) {
		return getText(documentNode, key.toString());
	}
	
	/**
	 * Scans only the immediate children and stops at the first matching name, so a later duplicate
	 * is never returned.
	 */
	private static DocumentNode<?> getDirectChild(DocumentNode<?> parent, String name) {
		DocumentNode<?> child = null;
		
		if ((parent instanceof ParentNode) && (name != null)) {
			Iterator<?> iterator = ((ParentNode) parent).getValue().iterator();
			
			while (iterator.hasNext() && (child == null)) {
				DocumentNode<?> currentNode = (DocumentNode<?>) iterator.next();
				
				if (name.equals(currentNode.getName())) {
					child = currentNode;
				}
			}
		}
		
		return child;
	}
	
	/**
	 * Depth-first search: a non-matching ParentNode child is searched fully before its next
	 * sibling. A matching node is returned without looking inside it.
	 */
	private static DocumentNode<?> getFirstChild(DocumentNode<?> parent, String name) {
		DocumentNode<?> child = null;
		
		if ((parent instanceof ParentNode) && (name != null)) {
			Iterator<?> iterator = ((ParentNode) parent).getValue().iterator();
			
			while ((child == null) && iterator.hasNext()) {
				DocumentNode<?> currentNode = (DocumentNode<?>) iterator.next();
				
				if (name.equals(currentNode.getName())) {
					child = currentNode;
				} else if (currentNode instanceof ParentNode) {
					child = getFirstChild(currentNode, name);
				}
			}
		}
		
		return child;
	}
	
	private static String getText(DocumentNode<?> documentNode, String key) {
		DocumentNode<?> textNode = null;
		
		// A ParentNode is searched one level down for the key. Any other node counts only if its
		// own name equals the key, and a null node gives null.
		if (documentNode instanceof ParentNode) {
			textNode = getDirectChild(documentNode, key);
		} else if ((documentNode != null) && documentNode.getName().equals(key)) {
			textNode = documentNode;
		}
		
		if (textNode != null) {
			return DocumentNode.asString(textNode);
		}
		
		return null;
	}
}
