package se.melterel.keso.codec2;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Base of the encoders from characters to characters (escaping, quoted-printable): a run is
 * {@code startEncoding}, {@code doEncoding} over the input, {@code endEncoding}. Lines are broken
 * with {@link #eol} once {@link #maxLineLength} is reached (0: never), a new line starting with a
 * space when {@link #padWS} is set.
 */
public abstract class CharacterToCharacterEncoder {
    protected String eol;
    protected int maxLineLength;
    protected int lineLength;
    protected boolean padWS;
    private Charset charset = StandardCharsets.UTF_8;

    public Charset getCharset() {
        return charset;
    }

    /** The charset whose bytes an encoder that works on bytes encodes (UTF-8 unless set). */
    public void setCharset(Charset charset) {
        this.charset = charset;
    }

    public void setMaxLineLength(int maxLineLength) {
        this.maxLineLength = maxLineLength;
    }

    public void encode(CharSequence input, Writer writer) throws IOException {
        final CharBuffer cbuf = CharBuffer.allocate(16);
        lineLength = 0;
        startEncoding(writer);
        doEncoding(CharBuffer.wrap(input.toString().toCharArray()), cbuf, writer);
        endEncoding(cbuf, writer);
    }

    public String encode(CharSequence input) throws IOException {
        final StringWriter writer = new StringWriter();
        encode(input, writer);
        return writer.toString();
    }

    protected abstract void startEncoding(Writer writer) throws IOException;

    /** Encodes {@code cb}; {@code cbuf} carries what must wait for more input. */
    protected abstract void doEncoding(CharBuffer cb, CharBuffer cbuf, Writer writer) throws IOException;

    protected abstract void endEncoding(CharBuffer cbuf, Writer writer) throws IOException;
}
