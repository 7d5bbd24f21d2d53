package se.melterel.keso.codec2;

import java.io.IOException;
import java.io.Writer;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharsetEncoder;
import java.util.Arrays;

/**
 * Encodes (and optionally wraps) lines of text which has non-ASCII
 * characters, line breaks, and additional characters, (specified
 * by {@link #DEFAULT_ENCODE}) with quoted-printable encoding.
 * <br />
 * <br />
 * Example:<br />
 * <br />
 * Let&lt;CR&gt;&lt;LF&gt;<br />
 * us make a treaty<br />
 * <br />
 * <div style="text-indent: 0em">becomes...</div>
 * <br />
 * Let=0D=0A<br />
 * us=20make=20a=20treaty
 * 
 * @see QuotedPrintableDecoder
 */
public class QuotedPrintableEncoder extends CharacterToCharacterEncoder {
	/**
	 * This table must stay sorted, because quote() looks chars up with Arrays.binarySearch.
	 */
	public static final char[] DEFAULT_ENCODE = { '\t', '\n', '\r', ' ', '"', ':', ';', '?' };

	public QuotedPrintableEncoder() {
		eol = "\r\n";
	}
	
	/**
	 * @inherit
	 */
	@Override
	protected void doEncoding(CharBuffer cb, CharBuffer cbuf, Writer writer) throws IOException {
		// A read-only buffer gives no access to its backing array, so its content is copied out in
		// chunks of at most 128 chars.
		if (cb.isReadOnly()) {
			char[] ch = new char[Math.min(128, cb.remaining())];
			while (cb.hasRemaining()) {
				int remaining = Math.min(128, cb.remaining());
				cb.get(ch, 0, remaining);
				quote(ch, 0, remaining, writer);
			}
		} else {
			quote(cb.array(), cb.position(), cb.limit(), writer);
		}
	}
	
	/**
	 * @inherit
	 */
	@Override
	protected void endEncoding(CharBuffer cbuf, Writer writer) throws IOException {
		// Resetting the line length makes the next encoding run count its line from zero.
		lineLength = 0;
	}
	
	protected void quote(char[] chars, int start, int end, Writer writer) throws IOException {
		char[] base = new char[2];
		// One char, or one surrogate pair, is encoded at a time, and its bytes in the current
		// charset must fit in these 12 bytes.
		byte[] outBytes = new byte[12];
		ByteBuffer bb = ByteBuffer.wrap(outBytes);
		CharBuffer cb = CharBuffer.wrap(base);
		
		CharsetEncoder charEncoder = getCharset().newEncoder();
		char[] encoded = new char[] { '=', '0', '0' };
		
		for (int i = start; i < end; i++) {
			char c = chars[i];
			// Only ASCII letters and digits pass through unchanged. Every other char becomes =XX
			// for each of its bytes; for example, a space becomes "=20", and 'é' in UTF-8 becomes
			// "=C3=A9".
			if (!(((c >= 'A') && (c <= 'Z')) || ((c >= 'a') && (c <= 'z')) || ((c >= '0') && (c <= '9')))
					|| (Arrays.binarySearch(DEFAULT_ENCODE, c) >= 0)) {
				base[0] = c;
				((Buffer) bb).clear();
				((Buffer) cb).clear();
				if (Character.isHighSurrogate(c) && (i + 1 < end) && Character.isLowSurrogate(chars[i + 1])) {
					base[1] = chars[++i];
				} else {
					((Buffer) cb).limit(1);
				}
				charEncoder.encode(cb, bb, true);
				int numBytes = ((Buffer) bb).flip().remaining();
				
				for (int j = 0; j < numBytes; j++) {
					// The byte is signed, so the mask is needed: (byte)0xC3 is -61, shifting it
					// right by 4 gives -4, and masking with 0xF gives 12, which is written as 'C'.
					int o1 = (outBytes[j] >> 4) & 0xF;
					if (o1 > 9) {
						encoded[1] = (char)('A' + o1 - 10);
					} else {
						encoded[1] = (char)('0' + o1);
					}
					int o2 = outBytes[j] & 0xF;
					if (o2 > 9) {
						encoded[2] = (char)('A' + o2 - 10);
					} else {
						encoded[2] = (char)('0' + o2);
					}

					if ((maxLineLength > 0) && (eol != null)) {
						// With maxLineLength 76, a soft break happens once 72 chars are used. The
						// longest line is then 74 chars plus the trailing '='.
						if (lineLength >= maxLineLength - 4) {		// each encoded byte takes 3 characters,
																	// and we want one for the equal-sign
							writer.write('=');
							writer.write(eol);
							lineLength = 0;
							if (padWS) {
								writer.write(' ');
								lineLength++;
							}
						}
						writer.write(encoded);
						lineLength += 3;
					} else {
						writer.write(encoded);
					}
				}
			} else {
				// A literal char needs room for itself and for a possible soft-break '='.
				if ((maxLineLength > 0) && (eol != null) && (lineLength >= maxLineLength - 1)) {
					writer.write('=');
					writer.write(eol);
					lineLength = 0;
					if (padWS) {
						writer.write(' ');
						lineLength++;
					}
				}
				
				writer.write(c);
				lineLength++;
			}
		}
	}

	/**
	 * @inherit
	 */
	@Override
	protected void startEncoding(Writer writer) throws IOException {
	}
}
