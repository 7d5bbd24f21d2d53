package se.melterel.contactsync.telenorcommonlibrary.entity

/**
 * What a Connect login asks for: the scope, the claims, the request code its result comes back
 * with, and extra request parameters (e.g. "ui_locales").
 */
interface ConnectConfiguration {
    /** Space-separated scope tokens, sent as "scope". */
    val loginScopeTokens: String

    val requestCode: Int

    /** Claim names, sent as the "claims" parameter. */
    val claims: List<String>

    /** Extra request parameters, added last so they replace configured entries of the same name. */
    val extraLoginParamters: Map<String, String>
}
