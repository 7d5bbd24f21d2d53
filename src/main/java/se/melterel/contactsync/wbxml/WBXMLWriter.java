package se.melterel.contactsync.wbxml;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import se.melterel.contactsync.wbxml.cp.Codespace;

/**
 * Writes SAX-style element and text events as a WBXML 1.2 document (UTF-8, public identifier in
 * the string table). Text is written inline (STR_I) and binary data as OPAQUE, so the string table
 * holds only the public identifier and the document can be streamed.
 * <p>
 * A start tag is held back until the next event: an element that gets no content is written
 * without the content flag and without END. I/O failures are thrown as SAXException with the
 * IOException as cause.
 */
public class WBXMLWriter {

	static final int SWITCH_PAGE = 0x00;
	static final int END = 0x01;
	static final int STR_I = 0x03;
	static final int OPAQUE = 0xC3;
	static final int CONTENT_FLAG = 0x40;
	static final int VERSION_1_2 = 0x02;
	static final int CHARSET_UTF_8 = 106;

	private WBXMLOutputFormat mOutputFormat = new WBXMLOutputFormat();
	private OutputStream mOut;
	private int mPage;
	/**
	 * Token of the start tag not yet written, or -1.
	 */
	private int mPendingToken = -1;
	private final Deque<String> mOpenElements = new ArrayDeque<>();

	public WBXMLOutputFormat getOutputFormat() {
		return mOutputFormat;
	}

	public void setOutputFormat(final WBXMLOutputFormat outputFormat) {
		mOutputFormat = outputFormat;
	}

	public void setOutputStream(final OutputStream out) {
		mOut = out;
	}

	/**
	 * Writes the header: version 1.2, the code space's public identifier as string table
	 * reference 0, charset UTF-8, and the string table.
	 */
	public void startDocument() throws SAXException {
		final Codespace codespace = getCodespace();
		mPage = 0;
		mPendingToken = -1;
		mOpenElements.clear();
		try {
			final byte[] publicId = codespace.getPublicId().getBytes(StandardCharsets.UTF_8);
			final ByteArrayOutputStream header = new ByteArrayOutputStream();
			header.write(VERSION_1_2);
			// Public identifier 0 means: "the string at the following string table index".
			writeMultiByteInt(header, 0);
			writeMultiByteInt(header, 0);
			writeMultiByteInt(header, CHARSET_UTF_8);
			writeMultiByteInt(header, publicId.length + 1);
			header.write(publicId);
			header.write(0);
			write(header.toByteArray());
		} catch (IOException e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Fails when elements are still open.
	 */
	public void endDocument() throws SAXException {
		if (!mOpenElements.isEmpty()) {
			throw new SAXException("Document ended with open element: " + mOpenElements.peek());
		}
		try {
			mOut.flush();
		} catch (IOException e) {
			throw new SAXException(e);
		}
	}

	/**
	 * The local name is used when set, otherwise the qualified name without prefix. WBXML code
	 * pages replace namespaces, so the uri is not written. Attributes are not supported.
	 */
	public void startElement(final String uri, final String localName, final String qName, final Attributes atts)
			throws SAXException {
		if (atts != null && atts.getLength() > 0) {
			throw new SAXException("Attributes are not supported in WBXML output.");
		}
		final String name = elementName(localName, qName);
		final int[] token = getCodespace().getTagToken(name, mPage);
		if (token == null) {
			throw new SAXException("No WBXML token for element: " + name);
		}
		flushPendingTag();
		try {
			if (token[0] != mPage) {
				write(SWITCH_PAGE);
				write(token[0]);
				mPage = token[0];
			}
		} catch (IOException e) {
			throw new SAXException(e);
		}
		mPendingToken = token[1];
		mOpenElements.push(name);
	}

	public void endElement(final String uri, final String localName, final String qName) throws SAXException {
		final String name = elementName(localName, qName);
		if (mOpenElements.isEmpty() || !mOpenElements.peek().equals(name)) {
			throw new SAXException("End of element " + name + " does not match open element " + mOpenElements.peek());
		}
		mOpenElements.pop();
		try {
			if (mPendingToken >= 0) {
				// No content was written, so the tag goes out without content flag and END.
				write(mPendingToken);
				mPendingToken = -1;
			} else {
				write(END);
			}
		} catch (IOException e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Writes the characters as an inline UTF-8 string. An empty range writes nothing.
	 */
	public void characters(final char[] ch, final int start, final int length) throws SAXException {
		if (length <= 0) {
			return;
		}
		flushPendingTag();
		try {
			write(STR_I);
			write(new String(ch, start, length).getBytes(StandardCharsets.UTF_8));
			write(0);
		} catch (IOException e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Writes the bytes as OPAQUE data. An empty range writes nothing.
	 */
	public void opaque(final byte[] data, final int start, final int length) throws SAXException {
		if (length <= 0) {
			return;
		}
		flushPendingTag();
		try {
			write(OPAQUE);
			writeMultiByteInt(mOut, length);
			mOut.write(data, start, length);
		} catch (IOException e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Writes the held-back start tag with the content flag, since content follows it.
	 */
	private void flushPendingTag() throws SAXException {
		if (mPendingToken < 0) {
			return;
		}
		try {
			write(mPendingToken | CONTENT_FLAG);
		} catch (IOException e) {
			throw new SAXException(e);
		}
		mPendingToken = -1;
	}

	private Codespace getCodespace() throws SAXException {
		if (mOutputFormat == null || mOutputFormat.getCodeSpace() == null) {
			throw new SAXException("No WBXML code space set.");
		}
		if (mOut == null) {
			throw new SAXException("No output stream set.");
		}
		return mOutputFormat.getCodeSpace();
	}

	private void write(final int b) throws IOException {
		mOut.write(b);
	}

	private void write(final byte[] bytes) throws IOException {
		mOut.write(bytes);
	}

	private static String elementName(final String localName, final String qName) {
		if (localName != null && !localName.isEmpty()) {
			return localName;
		}
		if (qName == null) {
			return null;
		}
		final int colon = qName.indexOf(':');
		return colon < 0 ? qName : qName.substring(colon + 1);
	}

	/**
	 * mb_u_int32: 7 bits per byte, most significant group first, high bit set on all but the
	 * last byte. For example 200 is written as 0x81 0x48.
	 */
	static void writeMultiByteInt(final OutputStream out, final int value) throws IOException {
		final byte[] buffer = new byte[5];
		int index = buffer.length - 1;
		int remaining = value;
		buffer[index] = (byte) (remaining & 0x7F);
		remaining >>>= 7;
		while (remaining != 0) {
			index--;
			buffer[index] = (byte) (0x80 | (remaining & 0x7F));
			remaining >>>= 7;
		}
		out.write(buffer, index, buffer.length - index);
	}
}
