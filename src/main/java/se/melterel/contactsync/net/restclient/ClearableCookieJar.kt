package se.melterel.contactsync.net.restclient

import okhttp3.CookieJar

/**
 * A cookie jar whose stored cookies can be dropped, so that a new sync session does not send the
 * cookies (such as the server's session cookie) of an earlier one.
 */
interface ClearableCookieJar : CookieJar {
    /**
     * Removes every stored cookie.
     */
    fun clearCookies()
}
