/*
 * Holds an API error body: error, message and optional per-field details.
 */
package se.melterel.contactsync.exception

data class ApiErrorResponse(
    val error: String,
    val message: String,
    val details: List<FieldError>?,
)
