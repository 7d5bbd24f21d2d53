package se.melterel.keso.codec2;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Base of the decoders from characters to characters (quoted-printable): a run is
 * {@code startDecoding}, {@code doDecoding} over the input, {@code endDecoding}.
 */
public abstract class CharacterToCharacterDecoder {
    private Charset charset = StandardCharsets.UTF_8;

    public Charset getCharset() {
        return charset;
    }

    /** The charset of the decoded bytes (UTF-8 unless set). */
    public void setCharset(Charset charset) {
        this.charset = charset;
    }

    public void decode(CharSequence input, Writer writer) throws IOException {
        final CharBuffer cbuf = CharBuffer.allocate(16);
        startDecoding(writer);
        doDecoding(CharBuffer.wrap(input.toString().toCharArray()), cbuf, writer);
        endDecoding(cbuf, writer);
    }

    public String decode(CharSequence input) throws IOException {
        final StringWriter writer = new StringWriter();
        decode(input, writer);
        return writer.toString();
    }

    protected abstract void startDecoding(Writer writer) throws IOException;

    /** Decodes {@code cb}; {@code cbuf} (in write mode) carries what must wait for more input. */
    protected abstract void doDecoding(CharBuffer cb, CharBuffer cbuf, Writer writer) throws IOException;

    protected abstract void endDecoding(CharBuffer cbuf, Writer writer) throws IOException;
}
