package se.melterel.contactsync.sync.data.hash;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.melterel.contactsync.codec2.Base64Encoder;
import se.melterel.contactsync.exception.HashException;

/**
 * Static hashing helper that cannot be instantiated.
 */
public class HashCreator {

    private static final Logger logger = LoggerFactory.getLogger(HashCreator.class);

    private HashCreator() {

    }

    /**
     * Returns a hash of data, or throws if an error occurs while hashing.
     *
     * @param data the data to hash
     * @return the Base64 encoded MD5 digest as a String
     * @throws HashException if hashing fails.
     */

    public static String getHash(byte[] data) throws HashException {
        // Null input throws an unchecked exception rather than HashException.
        if (data == null) {
            throw new IllegalArgumentException();
        }

        MessageDigest md;
        String hashString;

        // Both an unavailable algorithm and a Base64 encoding failure are reported to callers as
        // HashException.
        try {
            long before = System.currentTimeMillis();
            md = MessageDigest.getInstance("md5");
            md.update(data);
            byte[] result = md.digest(data);

            hashString = new Base64Encoder().encodeAsCharacters(result).toString();
            long time = System.currentTimeMillis() - before;
            // Integer division makes anything under 1000 bytes log as 0 kb.
            logger.debug("It took " + time + " millis to hash data of size " + data.length/1000 + " kb.");

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            throw new HashException("hashing failed, no such algorithm");
        } catch (IOException e) {
            e.printStackTrace();
            throw new HashException("hashing failed, could not encode characters");
        }

        return hashString;
    }
}
