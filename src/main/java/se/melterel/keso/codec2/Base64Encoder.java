package se.melterel.keso.codec2;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Base64 (RFC 2045 alphabet, padded, no line breaks) over {@link java.util.Base64}: bytes, or the
 * UTF-8 bytes of characters, to Base64 characters.
 */
public class Base64Encoder {
    public static final Base64Encoder INSTANCE = new Base64Encoder();

    /** The Base64 form of the UTF-8 bytes of {@code chars}. */
    public CharBuffer encode(CharBuffer chars) {
        return encodeAsCharacters(toByteArray(StandardCharsets.UTF_8.encode(chars)));
    }

    public CharBuffer encodeAsCharacters(byte[] bytes) {
        return CharBuffer.wrap(Base64.getEncoder().encodeToString(bytes));
    }

    /** The remaining characters of the buffer. */
    public static char[] toCharArray(CharBuffer buffer) {
        final char[] result = new char[buffer.remaining()];
        buffer.duplicate().get(result);
        return result;
    }

    /** The remaining bytes of the buffer. */
    public static byte[] toByteArray(ByteBuffer buffer) {
        final byte[] result = new byte[buffer.remaining()];
        buffer.duplicate().get(result);
        return result;
    }
}
