package se.melterel.keso.codec2;

import java.io.IOException;
import java.io.Writer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * Prefixes each instance of characters specified for escaping
 * (by default: <code>\n,\r,,,;,\</code>) with the character
 * <code>\</code>.
 * <ul>
 * <li><code>\n</code> becomes <code>\\n</code>
 * <li><code>\r</code> becomes <code>\\r</code>
 * <li><code>,</code> becomes <code>\,</code>
 * <li><code>;</code> becomes <code>\;</code>
 * <li><code>\</code> becomes <code>\\</code>
 * </ul>
 * The above translations can be overridden by calling
 * {@link #setEscapedCharacters(char[], char[])}.
 */
public class EscapeEncoder extends CharacterToCharacterEncoder {
	
	/**
	 * Both tables pair up by index: the char at escape[i] is written as a backslash followed by
	 * replace[i]. The escape table must stay sorted, because lookups use a binary search.
	 */
	protected static final char[] DEFAULT_ESCAPE = { '\n', '\r', ',', ';', '\\' };
	protected static final char[] DEFAULT_REPLACE = { 'n', 'r', ',', ';', '\\' };
	
	/**
	 * The characters to escape. Must be sorted.
	 */
	protected char[] escape;
	
	/**
	 * The characters to substitute the escaped characters with.
	 */
	protected char[] replace;
	
	public EscapeEncoder() {
		this(DEFAULT_ESCAPE, DEFAULT_REPLACE, "\r\n");
		eol = "\r\n";
	}
	
	public EscapeEncoder(Charset c) {
		this();
		setCharset(c);
	}
	
	private EscapeEncoder(char[] escape, char[] replace, String eol) {
		this.escape = escape;
		this.replace = replace;
		this.eol = eol;
	}

	/**
	 * @inherit
	 */
	@Override
	protected void doEncoding(CharBuffer cb, CharBuffer cbuf, Writer writer) throws IOException {
		// A read-only buffer gives no access to its backing array, so its content is copied out in
		// chunks of at most 128 chars.
		if (cb.isReadOnly()) {
			char[] ch = new char[Math.min(cb.remaining(), 128)];
			int remaining;
			while ((remaining = cb.remaining()) > 0) {
				int toRead = Math.min(remaining, 128);
				cb.get(ch, 0, toRead);
				escape(ch, 0, toRead, writer);
			}
		} else {
			escape(cb.array(), cb.position(), cb.limit(), writer);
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
	
	protected void escape(char[] chars, int start, int end, Writer writer) throws IOException {
		for (int i = start; i < end; i++) {
			// A non-negative result means the char is in the table; for example, ';' is found at
			// index 3 and written as "\;".
			int idx = Arrays.binarySearch(escape, chars[i]);
			if (idx > -1) {
				write('\\', writer);
				write(replace[idx], writer);
			} else { 
				write(chars[i], writer);
			}
		}
	}

	
	/**
	 * Replaces the characters that will be escaped during encoding.
	 * 
	 * @param escape		list of characters that should be escaped (sorted)
	 * @param replace		the value that each corresponding character in
	 * 						<code>escape</code> should be replaced by
	 */
	public void setEscapedCharacters(char[] escape, char[] replace) {
		if ((escape == null) || (replace == null)) {
			throw new NullPointerException("invalid argument(s)");
		}
		
		if (escape.length != replace.length) {
			throw new IllegalArgumentException("array length mismatch");
		}
		
		// Equal neighbours pass this check; only a descending pair is rejected, since the binary
		// search needs ascending order.
		for (int i = 1; i < escape.length; i++) {
			if (escape[i-1] > escape[i]) {
				throw new IllegalArgumentException("escape array not sorted");
			}
		}
		
		this.escape = escape;
		this.replace = replace;
	}
	
	/**
	 * @inherit
	 */
	@Override
	protected void startEncoding(Writer writer) throws IOException {
	}
	
	/**
	 * When the line is full, a line break is written before the char. With padWS set, the leading
	 * space counts toward the new line's length.
	 */
	protected final void write(char c, Writer writer) throws IOException {
		if ((maxLineLength > 0) && (eol != null) && (lineLength >= maxLineLength)) {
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
