/*
 * Pairs a field name with the error message reported for it.
 */
package se.melterel.contactsync.exception

data class FieldError(
    val field: String,
    val message: String,
)
