package se.melterel.contactsync.codec2;

import java.io.IOException;
import java.util.Base64;

/**
 * Encodes bytes as Base64 characters (RFC 4648 alphabet, padded, on one line).
 */
public class Base64Encoder {

    /**
     * @throws IOException when the bytes cannot be encoded; null is not encodable.
     */
    public CharSequence encodeAsCharacters(byte[] data) throws IOException {
        if (data == null) {
            throw new IOException("nothing to encode");
        }
        return Base64.getEncoder().encodeToString(data);
    }
}
