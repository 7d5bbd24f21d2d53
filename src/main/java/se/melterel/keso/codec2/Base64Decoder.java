package se.melterel.keso.codec2;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Base64;

/**
 * Base64 characters (RFC 2045 alphabet; line breaks and other whitespace skipped) to bytes, over
 * {@link java.util.Base64}.
 */
public class Base64Decoder {
    public static final Base64Decoder INSTANCE = new Base64Decoder();

    /** @throws IOException if {@code chars} is not Base64 */
    public ByteBuffer decodeAsBytes(CharSequence chars) throws IOException {
        try {
            return ByteBuffer.wrap(Base64.getMimeDecoder().decode(chars.toString()));
        } catch (IllegalArgumentException e) {
            throw new IOException("Invalid Base64 data", e);
        }
    }
}
