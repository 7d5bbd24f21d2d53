package se.melterel.contactsync.sync.engine.syncml.document;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import se.melterel.contactsync.sync.engine.syncml.representation.BinaryNode;
import se.melterel.contactsync.sync.engine.syncml.representation.DocumentNode;
import se.melterel.contactsync.sync.engine.syncml.representation.ParentNode;
import se.melterel.contactsync.sync.engine.syncml.representation.TextNode;
import se.melterel.contactsync.wbxml.WBXMLParser;
import se.melterel.contactsync.wbxml.cp.DevInf12Codespace;
import se.melterel.contactsync.wbxml.cp.SyncML12Codespace;

/**
 * Reads a SyncML or DevInf document, WBXML or XML, into a tree of {@link DocumentNode}s and reports
 * the elements that listeners were registered for.
 * <p>
 * Element content becomes: a {@link ParentNode} for elements with child elements, for empty
 * reported elements and for every reported element; a {@link BinaryNode} for OPAQUE data; a
 * {@link TextNode} for text (an empty element gives empty text). Text next to child elements, such
 * as XML indentation, is dropped.
 */
public class DocumentReader {

	private final Map<String, List<DocumentListener>> mListeners = new HashMap<>();

	public void addDocumentListener(final Enum<?> name, final DocumentListener listener) {
		addDocumentListener(name.toString(), listener);
	}

	public void addDocumentListener(final String name, final DocumentListener listener) {
		if (name == null || listener == null) {
			throw new IllegalArgumentException();
		}
		List<DocumentListener> listeners = mListeners.get(name);
		if (listeners == null) {
			listeners = new ArrayList<>();
			mListeners.put(name, listeners);
		}
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void addDocumentListener(final String[] names, final DocumentListener listener) {
		for (String name : names) {
			addDocumentListener(name, listener);
		}
	}

	/**
	 * Each element's toString() is used as element name, so enum constants work as well.
	 */
	public void addDocumentListener(final Collection<?> names, final DocumentListener listener) {
		for (Object name : names) {
			addDocumentListener(String.valueOf(name), listener);
		}
	}

	/**
	 * A document whose first byte is a WBXML version (0 to 3) is read as WBXML, anything else as
	 * XML. Listeners are called on the calling thread while reading.
	 */
	public void readDocument(final InputStream in) throws SAXException, IOException {
		final BufferedInputStream input = new BufferedInputStream(in);
		input.mark(1);
		final int first = input.read();
		input.reset();
		if (first < 0) {
			throw new SAXException("Empty document.");
		}

		final TreeBuilder builder = new TreeBuilder();
		if (first <= 0x03) {
			new WBXMLParser(new SyncML12Codespace(), new DevInf12Codespace()).parse(input, builder);
		} else {
			try {
				final SAXParserFactory factory = SAXParserFactory.newInstance();
				factory.setNamespaceAware(true);
				final SAXParser parser = factory.newSAXParser();
				parser.parse(input, builder);
			} catch (ParserConfigurationException e) {
				throw new SAXException(e);
			}
		}
	}

	/**
	 * One open element while reading.
	 */
	private static final class Frame {
		private final ParentNode mNode;
		private final List<DocumentListener> mListeners;
		private boolean mStarted;
		private boolean mHasChildren;
		private boolean mBinary;
		private final StringBuilder mText = new StringBuilder();
		private final ByteArrayOutputStream mBytes = new ByteArrayOutputStream();

		private Frame(final String name, final List<DocumentListener> listeners) {
			mNode = new ParentNode(name);
			mListeners = listeners;
		}
	}

	private final class TreeBuilder extends DefaultHandler implements WBXMLParser.OpaqueHandler {
		private final Deque<Frame> mOpen = new ArrayDeque<>();

		@Override
		public void startElement(final String uri, final String localName, final String qName, final Attributes attributes) {
			final String name = localName == null || localName.isEmpty() ? stripPrefix(qName) : localName;
			final List<DocumentListener> listeners = mListeners.get(name);
			if (!mOpen.isEmpty()) {
				mOpen.peek().mHasChildren = true;
			}
			if (listeners != null) {
				// A nested reported element ends the "header" of every enclosing reported element.
				final Iterator<Frame> outermostFirst = mOpen.descendingIterator();
				while (outermostFirst.hasNext()) {
					start(outermostFirst.next());
				}
			}
			mOpen.push(new Frame(name, listeners));
		}

		@Override
		public void endElement(final String uri, final String localName, final String qName) {
			final Frame frame = mOpen.pop();
			final DocumentNode<?> node;
			if (frame.mListeners != null || frame.mHasChildren) {
				node = frame.mNode;
			} else if (frame.mBinary) {
				node = new BinaryNode(frame.mNode.getName(), frame.mBytes.toByteArray());
			} else {
				node = new TextNode(frame.mNode.getName(), frame.mText.toString());
			}

			if (frame.mListeners != null) {
				start(frame);
				for (DocumentListener listener : frame.mListeners) {
					listener.end(frame.mNode);
				}
			}

			if (!mOpen.isEmpty()) {
				mOpen.peek().mNode.add(node);
			}
		}

		@Override
		public void characters(final char[] ch, final int start, final int length) {
			if (mOpen.isEmpty() || length == 0) {
				return;
			}
			final Frame frame = mOpen.peek();
			final String text = new String(ch, start, length);
			frame.mText.append(text);
			final byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
			frame.mBytes.write(bytes, 0, bytes.length);
		}

		@Override
		public void opaque(final byte[] data, final int start, final int length) {
			if (mOpen.isEmpty()) {
				return;
			}
			final Frame frame = mOpen.peek();
			frame.mBinary = true;
			frame.mBytes.write(data, start, length);
		}

		/**
		 * External DTDs and entities are never fetched.
		 */
		@Override
		public InputSource resolveEntity(final String publicId, final String systemId) {
			return new InputSource(new StringReader(""));
		}

		private void start(final Frame frame) {
			if (frame.mListeners != null && !frame.mStarted) {
				frame.mStarted = true;
				for (DocumentListener listener : frame.mListeners) {
					listener.start(frame.mNode);
				}
			}
		}

		private String stripPrefix(final String qName) {
			final int colon = qName.indexOf(':');
			return colon < 0 ? qName : qName.substring(colon + 1);
		}
	}
}
