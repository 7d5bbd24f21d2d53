package se.melterel.contactsync.net.restclient

/** Centralized network-layer constants used across auth and interceptors. */
object NetworkConstants {
    /** HTTP response header used to identify which component produced an error response. */
    const val HEADER_ERROR_SOURCE: String = "X-Error-Source"

    /** Value of [HEADER_ERROR_SOURCE] that identifies token-refresh failures. */
    const val ERROR_SOURCE_TOKEN_AUTHENTICATOR: String = "Token-Authenticator"
}
