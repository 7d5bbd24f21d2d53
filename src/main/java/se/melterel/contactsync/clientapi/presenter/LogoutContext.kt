package se.melterel.contactsync.clientapi.presenter

/**
 * What started a logout.
 */
enum class LogoutContext {
    /** The user logged out from the app. */
    USER_INITIATED,

    /** The sign-in service rejected the user's tokens. */
    FROM_CONNECT,

    /** The REST server rejected the user's credentials. */
    FROM_REST
}
