package se.melterel.contactsync.exception;

import java.util.HashMap;

/**
 * A parent exception for API exceptions.
 */
public class SyncApiException extends Exception {

    /**
     * Declared serial version UID.
     */
    private static final long serialVersionUID = 8657246167176244407L;

    /**
     * The error.
     */
    private final Error error;

    /**
     * Constructs exception with given error but without detailed message or throwable.
     *
     * @param error The error of this exception.
     */
    public SyncApiException(final Error error) {
        // The message is the enum name, for example "StoreError". A null error gives the message
        // "null" here, which is why the check can only run after the super call.
        super(String.valueOf(error));
        // Java requires the super call to come first, so a null error is rejected only after the
        // parent constructor has run. getError() can therefore never return null.
        if (error == null) {
            throw new IllegalArgumentException();
        }
        this.error = error;
    }

    /**
     * Constructs exception with given error, detailed message and throwable.
     *
     * @param error         The error of this exception.
     * @param detailMessage The detailed message.
     * @param throwable     The throwable to associate with this exception.
     */
    public SyncApiException(final Error error, final String detailMessage, final Throwable throwable) {
        // Only the error is validated. The detail message and throwable may be null and are passed
        // on unchanged.
        super(detailMessage, throwable);
        if (error == null) {
            throw new IllegalArgumentException();
        }
        this.error = error;
    }

    /**
     * Constructs exception with given error and detailed message.
     *
     * @param error         The error of this exception.
     * @param detailMessage The detailed message.
     */
    public SyncApiException(final Error error, final String detailMessage) {
        super(detailMessage);
        if (error == null) {
            throw new IllegalArgumentException();
        }
        this.error = error;
    }

    /**
     * Constructs exception with given error and throwable.
     *
     * @param error     The error of this exception.
     * @param throwable The throwable to associate with this exception.
     */
    public SyncApiException(final Error error, final Throwable throwable) {
        // The message falls back to the enum name rather than to the throwable's message.
        super(String.valueOf(error), throwable);
        if (error == null) {
            throw new IllegalArgumentException();
        }
        this.error = error;
    }

    /**
     * Gets the API error.
     *
     * @return The API error.
     */
    public Error getError() {
        return this.error;
    }

    /**
     * Contains a list of possible exceptions that the APIs encounter.
     */
    public enum Error {

        /**
         * No error.
         */
        NoError(-1, SyncMLErrorCodes.Ok),

        /**
         * An unspecific error occurred.
         */
        Unspecified(0, SyncMLErrorCodes.Failed),

        /**
         * The process was cancelled.
         */
        Aborted(Integer.MAX_VALUE, -1),

        /**
         * The process was suspended.
         */
        Suspended(Integer.MAX_VALUE, -1),

        /**
         * The authentication was denied.
         */
        AuthenticationFailed(1000, SyncMLErrorCodes.InvalidCredentials),

        /**
         * Authentication was required, but not supplied.
         */
        AuthenticationRequired(2000, SyncMLErrorCodes.MissingCredentials),

        /**
         * Some unknown problem with the authentication header etc.
         */
        AuthenticationUnknown(500, SyncMLErrorCodes.NotImplemented),

        /**
         * An unknown server side error, SyncApiException.
         */
        ServerError(100, SyncMLErrorCodes.Failed),

        /**
         * The server didn't support the DTD version requested.
         */
        ServerErrorUnsupportedVersion(10000, SyncMLErrorCodes.DTDVersionUnsupported),

        /**
         * The server didn't support the protocol version requested.
         */
        ServerErrorUnsupportedProtocol(20000, SyncMLErrorCodes.ProtocolVersionNotSupported),

        /**
         * Server is in progress.
         */
        ServerBusy(2000, SyncMLErrorCodes.InProgress),

        /**
         * An unknown client side error, SyncApiException.
         */
        ClientError(50, SyncMLErrorCodes.BadRequest),

        /**
         * A problem with representation of the data occurred.
         */
        RepresentationError(30, -1),

        /**
         * An unknown transport error occurred.
         */
        TransportError(30, -1),

        /**
         * There's a problem with the URI handling.
         */
        TransportURIMalformed(2000, -1),

        /**
         * The server received the request but returned with some redirect status.
         */
        TransportRedirect(200, -1),

        /**
         * A problem with the store occurred.
         */
        StoreError(200, 515),

        /**
         * The store requires some kind of action from the external system.
         */
        StoreRequired(3000, 504),

        /**
         * A store failure occurred.
         */
        StoreFailed(400, 500),

        /**
         * A malformed item has been received.
         */
        StoreMalformedItemReceived(20, 415),

        /**
         * Generic entries for raw SyncML codes. Each has weight 9999 and a code equal to the
         * number in its name. 509 and 515 have no entry, so getGenericError maps those codes to
         * Unspecified.
         */
        SyncMLErr400(9999, 400),
        SyncMLErr401(9999, 401),
        SyncMLErr402(9999, 402),
        SyncMLErr403(9999, 403),
        SyncMLErr404(9999, 404),
        SyncMLErr405(9999, 405),
        SyncMLErr406(9999, 406),
        SyncMLErr407(9999, 407),
        SyncMLErr408(9999, 408),
        SyncMLErr409(9999, 409),
        SyncMLErr410(9999, 410),
        SyncMLErr411(9999, 411),
        SyncMLErr412(9999, 412),
        SyncMLErr413(9999, 413),
        SyncMLErr414(9999, 414),
        SyncMLErr415(9999, 415),
        SyncMLErr416(9999, 416),
        SyncMLErr417(9999, 417),
        SyncMLErr418(9999, 418),
        SyncMLErr419(9999, 419),
        SyncMLErr420(9999, 420),
        SyncMLErr421(9999, 421),
        SyncMLErr422(9999, 422),
        SyncMLErr423(9999, 423),
        SyncMLErr424(9999, 424),
        SyncMLErr425(9999, 425),
        SyncMLErr426(9999, 426),
        SyncMLErr427(9999, 427),
        SyncMLErr428(9999, 428),
        SyncMLErr500(9999, 500),
        SyncMLErr501(9999, 501),
        SyncMLErr502(9999, 502),
        SyncMLErr503(9999, 503),
        SyncMLErr504(9999, 504),
        SyncMLErr505(9999, 505),
        SyncMLErr506(9999, 506),
        SyncMLErr507(9999, 507),
        SyncMLErr508(9999, 508),
        SyncMLErr510(9999, 510),
        SyncMLErr511(9999, 511),
        SyncMLErr512(9999, 512),
        SyncMLErr513(9999, 513),
        SyncMLErr514(9999, 514),
        SyncMLErr516(9999, 516),
        SyncMLErr517(9999, 517);

        /**
         * The 'weight' of each error. The higher the
         * weight the more priority the error will get.
         */
        private final int weight;

        /**
         * The SyncML error code returned by the server.
         */
        private final int code;

        /**
         * Constructs an Error with weight and SyncML error code
         * that is defined in {@link SyncMLErrorCodes}.
         *
         * @param weight The weight of the exception. The heavier the
         *               higher the priority.
         * @param code   The SyncML error code.
         */
        Error(final int weight, final SyncMLErrorCodes code) {
            // A null SyncMLErrorCodes argument throws NullPointerException here, which stops the
            // enum class from initialising.
            this(weight, code.code());
        }

        /**
         * Constructs an Error with weight and SyncML error code.
         *
         * @param weight The weight of the exception. The heavier the
         *               higher the priority.
         * @param code   The SyncML error code.
         */
        Error(final int weight, final int code) {
            // Weights need not be unique. AuthenticationRequired, ServerBusy and
            // TransportURIMalformed all weigh 2000. Aborted and Suspended use Integer.MAX_VALUE,
            // so nothing can outrank them. A code of -1 marks an error with no SyncML code.
            this.weight = weight;
            this.code = code;
        }

        /**
         * Gets the weight of this exception.
         *
         * @return The weight of this exception.
         */
        public int getWeight() {
            return this.weight;
        }

        /**
         * Gets the SyncML error code.
         *
         * @return The SyncML error code.
         */
        public int getCode() {
            return this.code;
        }

        /**
         * Gets the matching Error enum for the given SyncML code. Returns
         * {@link #Unspecified} if the SyncML code is not known.
         *
         * @param syncml The SyncML code.
         * @return The matching Error.
         */
        public static Error getGenericError(final int syncml) {
            // Never returns null. Unknown codes map to Unspecified, including success codes and
            // codes used only by named entries. For example 404 gives SyncMLErr404, while 509 and
            // 200 give Unspecified.
            // Boxed once so the same key is used for both the containsKey and the get lookup.
            final Integer code = syncml;
            Error returnValue = Error.Unspecified;
            if (Error.GENERIC_ERRORS.containsKey(code)) {
                returnValue = Error.GENERIC_ERRORS.get(code);
            }
            return returnValue;
        }

        /**
         * Quick lookup map from SyncML code to generic Error.
         */
        private static final HashMap<Integer, Error> GENERIC_ERRORS = new HashMap<>();

        static {
            // Enum constants are created before this static block runs, so the map is empty during
            // the constructors and must not be read there. Each key must equal the mapped
            // constant's code, and a new SyncMLErr constant needs a matching put.
            GENERIC_ERRORS.put(400, Error.SyncMLErr400);
            GENERIC_ERRORS.put(401, Error.SyncMLErr401);
            GENERIC_ERRORS.put(402, Error.SyncMLErr402);
            GENERIC_ERRORS.put(403, Error.SyncMLErr403);
            GENERIC_ERRORS.put(404, Error.SyncMLErr404);
            GENERIC_ERRORS.put(405, Error.SyncMLErr405);
            GENERIC_ERRORS.put(406, Error.SyncMLErr406);
            GENERIC_ERRORS.put(407, Error.SyncMLErr407);
            GENERIC_ERRORS.put(408, Error.SyncMLErr408);
            GENERIC_ERRORS.put(409, Error.SyncMLErr409);
            GENERIC_ERRORS.put(410, Error.SyncMLErr410);
            GENERIC_ERRORS.put(411, Error.SyncMLErr411);
            GENERIC_ERRORS.put(412, Error.SyncMLErr412);
            GENERIC_ERRORS.put(413, Error.SyncMLErr413);
            GENERIC_ERRORS.put(414, Error.SyncMLErr414);
            GENERIC_ERRORS.put(415, Error.SyncMLErr415);
            GENERIC_ERRORS.put(416, Error.SyncMLErr416);
            GENERIC_ERRORS.put(417, Error.SyncMLErr417);
            GENERIC_ERRORS.put(418, Error.SyncMLErr418);
            GENERIC_ERRORS.put(419, Error.SyncMLErr419);
            GENERIC_ERRORS.put(420, Error.SyncMLErr420);
            GENERIC_ERRORS.put(421, Error.SyncMLErr421);
            GENERIC_ERRORS.put(422, Error.SyncMLErr422);
            GENERIC_ERRORS.put(423, Error.SyncMLErr423);
            GENERIC_ERRORS.put(424, Error.SyncMLErr424);
            GENERIC_ERRORS.put(425, Error.SyncMLErr425);
            GENERIC_ERRORS.put(426, Error.SyncMLErr426);
            GENERIC_ERRORS.put(427, Error.SyncMLErr427);
            GENERIC_ERRORS.put(428, Error.SyncMLErr428);
            GENERIC_ERRORS.put(500, Error.SyncMLErr500);
            GENERIC_ERRORS.put(501, Error.SyncMLErr501);
            GENERIC_ERRORS.put(502, Error.SyncMLErr502);
            GENERIC_ERRORS.put(503, Error.SyncMLErr503);
            GENERIC_ERRORS.put(504, Error.SyncMLErr504);
            GENERIC_ERRORS.put(505, Error.SyncMLErr505);
            GENERIC_ERRORS.put(506, Error.SyncMLErr506);
            GENERIC_ERRORS.put(507, Error.SyncMLErr507);
            GENERIC_ERRORS.put(508, Error.SyncMLErr508);
            GENERIC_ERRORS.put(510, Error.SyncMLErr510);
            GENERIC_ERRORS.put(511, Error.SyncMLErr511);
            GENERIC_ERRORS.put(512, Error.SyncMLErr512);
            GENERIC_ERRORS.put(513, Error.SyncMLErr513);
            GENERIC_ERRORS.put(514, Error.SyncMLErr514);
            GENERIC_ERRORS.put(516, Error.SyncMLErr516);
            GENERIC_ERRORS.put(517, Error.SyncMLErr517);
        }
    }

}
