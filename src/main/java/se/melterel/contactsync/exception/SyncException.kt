/*
 * Defines a sync exception carrying a metadata map that, by default, also becomes its message.
 * Each nested subclass requires or accepts a cause and appends a type entry naming itself,
 * overwriting any caller-supplied type key.
 */
package se.melterel.contactsync.exception

open class SyncException(
    val metadata: Map<String, Any?> = emptyMap(),
    message: String = buildMessage(metadata),
    cause: Throwable? = null,
) : Exception(message, cause) {
    class NetworkError(
        cause: Throwable,
        data: Map<String, Any?> = emptyMap(),
    ) : SyncException(data + ("type" to "NetworkError"), cause = cause)

    class DatabaseError(
        data: Map<String, Any?>,
        cause: Throwable,
    ) : SyncException(data + ("type" to "DatabaseError"), cause = cause)

    class DataError(
        cause: Throwable,
        context: Map<String, Any?> = emptyMap(),
    ) : SyncException(context + ("type" to "DataError"), cause = cause)

    class ContentProviderError(
        context: Map<String, Any?>,
        cause: Throwable,
    ) : SyncException(context + ("type" to "ContentProviderError"), cause = cause)

    companion object {
        /**
         * Joins entries in map order, e.g. op=insert then type=DataError gives "SyncException:
         * op=insert | type=DataError"; an empty map gives just the prefix.
         */
        fun buildMessage(data: Map<String, Any?>): String =
            data.entries.joinToString(prefix = "SyncException: ", separator = " | ") { (key, value) ->
                "$key=$value"
            }
    }
}
