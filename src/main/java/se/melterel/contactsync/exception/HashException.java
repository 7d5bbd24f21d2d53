package se.melterel.contactsync.exception;

/**
 * Thrown when data could not be hashed.
 */
public class HashException extends Exception {

    private static final long serialVersionUID = 1L;

    public HashException(String message) {
        super(message);
    }
}
