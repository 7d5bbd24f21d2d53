/*
 * Typed ContentValues readers that return the caller's default when a key is missing or its value
 * cannot be read as the wanted type.
 */
package se.melterel.contactsync.sync.data.contacts.contactproviderconverter

import android.content.ContentValues

inline fun <reified T> ContentValues.getOrDefault(key: String, defaultValue: T): T {
    // The reified T picks the getter; any type outside these seven throws rather than defaulting.
    val value = when (T::class) {
        String::class -> getAsString(key)
        Int::class -> getAsInteger(key)
        Boolean::class -> getAsBoolean(key)
        Long::class -> getAsLong(key)
        Float::class -> getAsFloat(key)
        Double::class -> getAsDouble(key)
        ByteArray::class -> getAsByteArray(key)
        else -> throw IllegalArgumentException("Unsupported type")
    }
    @Suppress("UNCHECKED_CAST")
    return value as? T ?: defaultValue
}

fun ContentValues.getIntAsBoolean(key: String, defaultValue: Boolean): Boolean {
    // Only 1 and 0 count; null or, for example, 2 yields defaultValue.
    return when (getAsInteger(key)) {
        1 -> true
        0 -> false
        else -> defaultValue
    }
}
