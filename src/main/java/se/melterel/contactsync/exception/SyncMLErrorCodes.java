package se.melterel.contactsync.exception;

import java.util.HashMap;
import java.util.Map;

/**
 * SyncML 1.2 status codes used by the sync engine. 1xx are informational, 2xx successful, 3xx
 * redirections, 4xx errors of the originator and 5xx errors of the recipient.
 */
public enum SyncMLErrorCodes {

    /** 101: the request is being processed. */
    InProgress(101),
    /** 200: the command completed. */
    Ok(200),
    /** 201: the item was added. */
    ItemAdded(201),
    /** 211: the item to delete was not found. */
    ItemNotDeleted(211),
    /** 212: the credentials were accepted for the session. */
    AuthenticationAccepted(212),
    /** 213: the chunk was accepted and buffered; the next chunk is expected. */
    ChunkedItemAccepted(213),
    /** 300: the target matches several items. */
    MultipleChoices(300),
    /** 400: the command could not be performed because of malformed syntax. */
    BadRequest(400),
    /** 401: the credentials were rejected. */
    InvalidCredentials(401),
    /** 403: the command is understood but refused. */
    Forbidden(403),
    /** 404: the target was not found. */
    NotFound(404),
    /** 406: an optional feature of the command is not supported. */
    OptionalNotSupported(406),
    /** 407: the command requires credentials. */
    MissingCredentials(407),
    /** 415: the media type or format of the data is not supported. */
    UnsupportedMediaType(415),
    /** 500: the recipient failed to perform the command. */
    Failed(500),
    /** 501: the command is not implemented. */
    NotImplemented(501),
    /** 505: the DTD version is not supported. */
    DTDVersionUnsupported(505),
    /** 508: a slow sync (refresh) is required. */
    RefreshRequired(508),
    /** 513: the protocol version is not supported. */
    ProtocolVersionNotSupported(513);

    /**
     * Lowest code that counts as an error.
     */
    private static final int FIRST_ERROR_CODE = 300;

    private static final Map<Integer, SyncMLErrorCodes> BY_CODE = new HashMap<>();

    static {
        for (SyncMLErrorCodes value : values()) {
            BY_CODE.put(value.code, value);
        }
    }

    private final int code;

    SyncMLErrorCodes(final int code) {
        this.code = code;
    }

    /**
     * @return the numeric status code
     */
    public int code() {
        return code;
    }

    /**
     * @return the constant with the given status code, or null when the code has no constant here
     */
    public static SyncMLErrorCodes valueOf(final int code) {
        return BY_CODE.get(code);
    }

    /**
     * Codes from 300 up are errors; 1xx and 2xx are not. For example 213 is not an error and 404
     * is.
     */
    public static boolean isError(final int code) {
        return code >= FIRST_ERROR_CODE;
    }

    /**
     * A null code is not an error.
     */
    public static boolean isError(final SyncMLErrorCodes code) {
        return code != null && isError(code.code);
    }
}
