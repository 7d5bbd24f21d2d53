/*
 * Outcome of a token request: either the token or an error code and message.
 */
package se.melterel.contactsync.telenorcommonlibrary.connect

sealed class TokenResult {
    data class Success(val token: String): TokenResult()
    data class Failure(val errorCode: Int, val message: String): TokenResult()
}
