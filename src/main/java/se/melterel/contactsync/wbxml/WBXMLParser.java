/*
 * parse reads the header (version, public identifier, charset, string table) and then consumes
 * tokens in one loop until the root element and every element it opened are closed. Along the way
 * it hands off to startTag, skipAttributes and the string readers. The stream, charset, string
 * table, code space and code page are held in fields that each parse call sets again, so one
 * parser must not run two parses at once. Every read throws SAXException on a truncated stream
 * rather than returning partial data.
 */
package se.melterel.contactsync.wbxml;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

import se.melterel.contactsync.wbxml.cp.Codespace;

/**
 * Reads a WBXML document and reports it to a SAX ContentHandler as element and character events.
 * The code space is chosen by the public identifier in the header, or, when that is unknown, by the
 * name of the root element. OPAQUE data goes to {@link OpaqueHandler#opaque} when the handler
 * implements it, otherwise it is reported as characters in the document charset. Attributes and
 * processing instructions are skipped.
 */
public class WBXMLParser {

	/**
	 * Receives OPAQUE data as bytes.
	 */
	public interface OpaqueHandler {
		void opaque(byte[] data, int start, int length) throws SAXException;
	}

	private static final int SWITCH_PAGE = 0x00;
	private static final int END = 0x01;
	private static final int ENTITY = 0x02;
	private static final int STR_I = 0x03;
	private static final int LITERAL = 0x04;
	private static final int EXT_I_0 = 0x40;
	private static final int EXT_I_2 = 0x42;
	private static final int PI = 0x43;
	private static final int LITERAL_C = 0x44;
	private static final int EXT_T_0 = 0x80;
	private static final int EXT_T_2 = 0x82;
	private static final int STR_T = 0x83;
	private static final int LITERAL_A = 0x84;
	private static final int EXT_0 = 0xC0;
	private static final int EXT_2 = 0xC2;
	private static final int OPAQUE = 0xC3;
	private static final int LITERAL_AC = 0xC4;
	private static final int TAG_MASK = 0x3F;
	private static final int ATTRIBUTE_FLAG = 0x80;
	private static final int CONTENT_FLAG = 0x40;

	private final Codespace[] mCodespaces;

	private InputStream mIn;
	private Charset mCharset;
	private byte[] mStringTable;
	private Codespace mCodespace;
	private int mPage;

	/**
	 * @param codespaces the code spaces documents may use
	 */
	public WBXMLParser(final Codespace... codespaces) {
		mCodespaces = codespaces;
	}

	public void parse(final InputStream in, final ContentHandler handler) throws SAXException, IOException {
		mIn = in;
		mPage = 0;
		mCodespace = null;

		final int version = readByte();
		final int publicId = readMultiByteInt();
		// A public identifier of 0 means the identifier is the string at the following string
		// table offset. Any other value leaves publicIdIndex at -1, and the code space is then
		// chosen from the root element.
		final int publicIdIndex = publicId == 0 ? readMultiByteInt() : -1;
		// WBXML 1.0 has no charset field.
		mCharset = version == 0 ? StandardCharsets.UTF_8 : charsetOf(readMultiByteInt());
		// The whole string table is read before any token, so the identifier lookup and STR_T can
		// refer to any offset.
		mStringTable = readBytes(readMultiByteInt());

		if (publicIdIndex >= 0) {
			final String id = stringAt(publicIdIndex);
			// There is no break, so when several code spaces match, the last one in constructor
			// order wins.
			for (Codespace codespace : mCodespaces) {
				if (codespace.getPublicId().equalsIgnoreCase(id)) {
					mCodespace = codespace;
				}
			}
		}

		handler.startDocument();
		final Deque<String> open = new ArrayDeque<>();
		boolean rootSeen = false;
		// rootSeen lets the loop pass the tokens before the first element while open is still
		// empty. Once the root closes, open is empty again and the loop stops, leaving any
		// trailing bytes unread.
		while (!rootSeen || !open.isEmpty()) {
			final int token = readByte();
			switch (token) {
				case SWITCH_PAGE:
					mPage = readByte();
					break;
				case END:
					if (open.isEmpty()) {
						throw new SAXException("Unexpected END token in WBXML document.");
					}
					final String name = open.pop();
					handler.endElement("", name, name);
					break;
				case ENTITY:
					// ENTITY carries a Unicode code point, and toChars makes a surrogate pair for
					// one above 0xFFFF; for example, 0x1F600 gives two chars.
					characters(handler, new String(Character.toChars(readMultiByteInt())));
					break;
				case STR_I:
					characters(handler, readInlineString());
					break;
				case STR_T:
					characters(handler, stringAt(readMultiByteInt()));
					break;
				case OPAQUE:
					final byte[] data = readBytes(readMultiByteInt());
					if (handler instanceof OpaqueHandler) {
						((OpaqueHandler) handler).opaque(data, 0, data.length);
					} else {
						characters(handler, new String(data, mCharset));
					}
					break;
				case PI:
					// A PI's target and value end at END just like an attribute list, so the same
					// skipping routine serves both.
					skipAttributes();
					break;
				default:
					// These ranges cover the three inline, table and single-byte extension tokens;
					// for example, 0x41 reads an inline string.
					if (token >= EXT_I_0 && token <= EXT_I_2) {
						characters(handler, readInlineString());
					} else if (token >= EXT_T_0 && token <= EXT_T_2) {
						characters(handler, stringAt(readMultiByteInt()));
					} else if (token >= EXT_0 && token <= EXT_2) {
						// Single-byte extension tokens carry no data.
						break;
					} else {
						// Any other token is taken as a tag; for example, 0x45 is tag 0x05 with
						// content, and it stays on the stack until its END.
						rootSeen = true;
						startTag(token, handler, open);
					}
					break;
			}
		}
		handler.endDocument();
	}

	private void startTag(final int token, final ContentHandler handler, final Deque<String> open)
			throws SAXException, IOException {
		final String name;
		// Literal tokens take their name from the string table. The others mask off both flag
		// bits, so 0xC5 and 0x05 name the same tag.
		if (token == LITERAL || token == LITERAL_A || token == LITERAL_C || token == LITERAL_AC) {
			name = stringAt(readMultiByteInt());
		} else {
			name = tagName(token & TAG_MASK);
		}
		if ((token & ATTRIBUTE_FLAG) != 0) {
			skipAttributes();
		}
		handler.startElement("", name, name, new AttributesImpl());
		if ((token & CONTENT_FLAG) != 0) {
			open.push(name);
		} else {
			// A tag without the content flag has no END token, so its end is reported at once.
			handler.endElement("", name, name);
		}
	}

	/**
	 * The first tag picks the code space when the public identifier did not.
	 */
	private String tagName(final int tag) throws SAXException {
		if (mCodespace == null) {
			for (Codespace codespace : mCodespaces) {
				// A code space matches when the current tag on the current page is its root
				// element name; here too the last match wins.
				if (codespace.getRootElement().equals(codespace.getTagName(mPage, tag))) {
					mCodespace = codespace;
				}
			}
			if (mCodespace == null) {
				throw new SAXException("Unknown WBXML document type.");
			}
		}
		final String name = mCodespace.getTagName(mPage, tag);
		if (name == null) {
			throw new SAXException("Unknown WBXML tag 0x" + Integer.toHexString(tag) + " on code page " + mPage);
		}
		return name;
	}

	/**
	 * Skips an attribute list up to and including its END token.
	 */
	private void skipAttributes() throws SAXException, IOException {
		int token = readByte();
		// Only END stops the scan. Tokens not listed carry no inline data and are passed over.
		while (token != END) {
			if (token == SWITCH_PAGE) {
				readByte();
			} else if (token == STR_I || (token >= EXT_I_0 && token <= EXT_I_2)) {
				readInlineString();
			} else if (token == STR_T || token == LITERAL || token == ENTITY
					|| (token >= EXT_T_0 && token <= EXT_T_2)) {
				readMultiByteInt();
			} else if (token == OPAQUE) {
				readBytes(readMultiByteInt());
			}
			token = readByte();
		}
	}

	private static void characters(final ContentHandler handler, final String text) throws SAXException {
		final char[] chars = text.toCharArray();
		handler.characters(chars, 0, chars.length);
	}

	private String readInlineString() throws SAXException, IOException {
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The terminating zero is consumed but not kept, so a zero byte right away gives an empty
		// string.
		int b = readByte();
		while (b != 0) {
			bytes.write(b);
			b = readByte();
		}
		return new String(bytes.toByteArray(), mCharset);
	}

	private String stringAt(final int index) throws SAXException {
		// index is a byte offset, not a string number. For example, in the table "ab\0cd\0",
		// offset 3 gives "cd", which runs up to the next zero byte or the table's end.
		if (index < 0 || index >= mStringTable.length) {
			throw new SAXException("String table index out of range: " + index);
		}
		int end = index;
		while (end < mStringTable.length && mStringTable[end] != 0) {
			end++;
		}
		return new String(mStringTable, index, end - index, mCharset);
	}

	private int readByte() throws SAXException, IOException {
		final int b = mIn.read();
		if (b < 0) {
			throw new SAXException("Unexpected end of WBXML document.");
		}
		return b;
	}

	private byte[] readBytes(final int length) throws SAXException, IOException {
		if (length < 0) {
			throw new SAXException("Invalid WBXML length: " + length);
		}
		final byte[] bytes = new byte[length];
		int read = 0;
		while (read < length) {
			// read may return fewer bytes than asked for, so the loop continues until all length
			// bytes are in.
			final int count = mIn.read(bytes, read, length - read);
			if (count < 0) {
				throw new SAXException("Unexpected end of WBXML document.");
			}
			read += count;
		}
		return bytes;
	}

	/**
	 * mb_u_int32, at most five bytes.
	 */
	private int readMultiByteInt() throws SAXException, IOException {
		int value = 0;
		for (int i = 0; i < 5; i++) {
			final int b = readByte();
			// Each byte adds seven bits, and a set high bit means more bytes follow; for example,
			// 0x81 0x48 gives (1 << 7) | 0x48 = 200. A sixth continuation byte fails instead of
			// being read.
			value = (value << 7) | (b & 0x7F);
			if ((b & 0x80) == 0) {
				return value;
			}
		}
		throw new SAXException("Invalid WBXML multi-byte integer.");
	}

	/**
	 * IANA MIBenum values; unknown ones fall back to UTF-8.
	 */
	private static Charset charsetOf(final int mibEnum) {
		switch (mibEnum) {
			case 3:
				return StandardCharsets.US_ASCII;
			case 4:
				return StandardCharsets.ISO_8859_1;
			default:
				return StandardCharsets.UTF_8;
		}
	}
}
