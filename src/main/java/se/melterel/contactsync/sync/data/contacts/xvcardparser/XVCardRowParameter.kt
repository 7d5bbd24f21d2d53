/*
 * Holds one vCard parameter as a type/value pair and classifies it by case-insensitive comparison.
 * The encoding checks look only at the value, so a base64 value counts under any type. isCharset
 * matches either a CHARSET type or a value equal to the JDK's UTF-8 charset name.
 */
package se.melterel.contactsync.sync.data.contacts.xvcardparser

import java.nio.charset.StandardCharsets

data class XVCardRowParameter(val type: String?, val value: String?) {

    val isBase64Encoding: Boolean
        get() = BASE64.equals(value, ignoreCase = true)

    val isEncoding: Boolean
        get() = QUOTED_PRINTABLE.equals(value, ignoreCase = true) ||
                BASE64.equals(value, ignoreCase = true)


    val isCharset: Boolean
        get() = PARAMETER_TYPE_CHARSET.equals(type, ignoreCase = true) ||
                UTF8.equals(value, ignoreCase = true)

    companion object {
        const val PARAMETER_TYPE_TYPE = "TYPE"
        const val PARAMETER_TYPE_ENCODING = "ENCODING"
        const val PARAMETER_TYPE_CHARSET = "CHARSET"
        const val QUOTED_PRINTABLE = "quoted-printable"
        const val BASE64 = "base64"

        @JvmField
        val UTF8: String = StandardCharsets.UTF_8.name()
    }

}
