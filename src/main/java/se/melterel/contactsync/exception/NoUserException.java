package se.melterel.contactsync.exception;

/**
 * Thrown when a call needs the signed-in user's id but no user is logged in.
 */
public class NoUserException extends Exception {

    private static final long serialVersionUID = 1L;

    public NoUserException(String message) {
        super(message);
    }
}
