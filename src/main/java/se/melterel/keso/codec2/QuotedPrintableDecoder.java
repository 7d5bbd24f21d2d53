package se.melterel.keso.codec2;

import java.io.IOException;
import java.io.Writer;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;

public class QuotedPrintableDecoder extends CharacterToCharacterDecoder {
	private CharsetDecoder charDecoder;
	
	private boolean failOnError = true;
	private String replacement = "?";
	
	/**
	 * After decoding, the buffer is compacted, so the bytes of an incomplete multi-byte character
	 * stay for the next round. With eof true, the decoder is flushed and reset so that the next
	 * run starts fresh.
	 */
	private void decode(ByteBuffer bb, CharBuffer ch, CharsetDecoder decoder, Writer writer, boolean eof) throws IOException {
		((Buffer) bb).flip();
		((Buffer) ch).clear();
		CoderResult res;
		try {
			res = decoder.decode(bb, ch, eof);
		} catch (IllegalStateException e) {
			IOException ioE = new IOException("eof=" + eof + ", ch=\"" + ch + "\"");
			ioE.initCause(e);
			throw ioE;
		}
		if (res.isError()) {
			throw new IOException(res.toString() + ", eof=" + eof + ", ch=" + ch);
		}
		
		bb.compact();
		
		((Buffer) ch).flip();
		writer.write(ch.array(), ch.position(), ch.remaining());
		
		if (eof) {
			decoder.reset();
		}
	}
	
	/**
	 * @inherit
	 */
	@Override
	protected void doDecoding(CharBuffer cb, CharBuffer cbuf, Writer writer) throws IOException {
		// equalsCount counts pending '=' signs. A line break after one of them is a soft break,
		// which consumes one '=' and produces no output.
		int equalsCount = 0;
		boolean crSeen = false;
		boolean escape = false;
		
		((Buffer) cbuf).flip();
		
		ByteBuffer bb = ByteBuffer.allocate(64);
		CharBuffer ch = CharBuffer.allocate(64);
		
		char[] hex = new char[2];
		int numHex = 0;
		
		while (true) {
			int c;
			
			if (cbuf.hasRemaining()) {
				c = cbuf.get();
			} else if (cb.hasRemaining()) {
				c = cb.get();
			} else {
				break;
			}
			
			switch (c) {
			case '=':
				equalsCount++;
				escape = true;
				break;
				
			// "=\r" starts a soft break. crSeen makes the following '\n' get swallowed as well.
			case '\r':
				if (escape) {
					equalsCount--;
					crSeen = true;
					escape = (equalsCount != 0);
				} else {
					if (bb.position() > 0) {
						decode(bb, ch, charDecoder, writer, true);
					}
					writer.write(c);
				}
				break;
				
			case '\n':
				if (crSeen) {
					crSeen = false;
				} else if (escape) {
					equalsCount--;
					escape = (equalsCount != 0);
				} else {
					if (bb.position() > 0) {
						decode(bb, ch, charDecoder, writer, true);
					}
					writer.write(c);
				}
				break;
				
			default:
				if (escape) {
					hex[numHex++] = (char) c;
					if (numHex == 2) {
						numHex = 0;
						equalsCount = 0;
						escape = false;
						
						// The two hex digits form one byte; for example, "=C3" gives 0xC3, which
						// is 195.
						int b = Character.digit(hex[0], 16) << 4;
						b += Character.digit(hex[1], 16);
						
						// A full buffer is decoded with eof false, so a character whose bytes
						// straddle the 64-byte boundary is not cut.
						if (!bb.hasRemaining()) {
							decode(bb, ch, charDecoder, writer, false);
						}
						
						bb.put((byte)b);
					}
				} else {
					// A literal char ends a run of escaped bytes. Those bytes are decoded first,
					// so the output keeps the input order.
					if (bb.position() > 0) {
						decode(bb, ch, charDecoder, writer, true);
					}
					
					writer.write(c);
				}
			}
		}
		
		((Buffer) cbuf).clear();
		
		// keep an incomplete escape sequence for the next call
		if (escape) {
			// cbuf is read before cb on the next call, so a split sequence such as "=A" followed
			// by "3" is completed there.
			cbuf.put('=');
			if ((numHex > 0)) {
				if (numHex > 1) {
					cbuf.put(hex[1]);
				}
				cbuf.put(hex[0]);
			}
		}
		
		if (bb.position() > 0) {
			decode(bb, ch, charDecoder, writer, true);
		}
	}
	
	/**
	 * @inherit
	 */
	@Override
	protected void endDecoding(CharBuffer cbuf, Writer writer) throws IOException {
		// More than one leftover char means an escape whose hex digits never arrived. A lone
		// trailing '=' is tolerated.
		if (((Buffer) cbuf).flip().remaining() > 1) {
			throw new IOException("Decoding overflow!");
		}
	}
	
	/**
	 * Indicates whether decoding of this coder will fail on illegal input data or not.
	 * 
	 * @return <code>true</code> if this coder will fail on illegal input data.
	 * 			<code>false</code> otherwise.
	 */
	public boolean isFailingOnError() {
		return failOnError;
	}

	/**
	 * Indicates whether unmappable and malformed input should cause
	 * decoding to fail.<br />
	 * <br />
	 * {@link CodingErrorAction#REPORT} is used if <code>fail</code> is set to
	 * <code>true</code>.<br />
	 * <br />
	 * {@link CodingErrorAction#REPLACE} is used if <code>fail</code> is set to
	 * <code>false</code>.
	 * 
	 * @param fail						<code>true</code>: Input errors should
	 * 									cause the decoder to halt decoding.<br />
	 * 									<code>false</code>: The decoding will
	 * 									use the replacement term specified
	 * 									(default is ?) to replace most errors.
	 */
	public void setFailOnError(boolean fail) {
		this.failOnError = fail;
	}
	
	/**
	 * @inherit
	 */
	@Override
	protected void startDecoding(Writer writer) throws IOException {
		// A new decoder is created for each run. With failOnError off, errors are replaced with
		// the replacement text, or ignored when that text is null.
		charDecoder = getCharset().newDecoder();
		if (!failOnError) {
			CodingErrorAction errAction;
			if (replacement == null) {
				errAction = CodingErrorAction.IGNORE;
			} else {
				errAction = CodingErrorAction.REPLACE;
			}
			charDecoder.onMalformedInput(errAction);
			charDecoder.onUnmappableCharacter(errAction);
			if (replacement != null) {
				charDecoder.replaceWith(replacement);
			}
		}
	}
}
