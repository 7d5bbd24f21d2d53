/*
 * An exception that carries a response code and its response data.
 */
package app.repository

class ResponseStatusException constructor(
        val responseCode: Int,
        val responseData: Any,
        message: String? = null,
        cause: Throwable? = null) : Exception(message, cause)
