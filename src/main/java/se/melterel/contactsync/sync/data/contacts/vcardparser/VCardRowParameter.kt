/*
 * Holds one vCard property parameter: its type and its list of values.
 */
package se.melterel.contactsync.sync.data.contacts.vcardparser

import java.util.Collections

import org.apache.commons.lang3.StringUtils

data class VCardRowParameter(val type: String?, val values: List<String>?) {
    /**
     * True only when the type is exactly "ENCODING", since the comparison is case-sensitive, and
     * at least one value equals "b".
     */
    val isBase64Encoding: Boolean
        get() {

            return "ENCODING" == type && values != null && !Collections.disjoint(values, listOf<String?>(BASE64))
        }

    /**
     * Joins the values with commas, so ["HOME","WORK"] gives "HOME,WORK".
     */
    val valuesAsString: String?
        get() = StringUtils.join(values, PARAMETER_VALUE_SEPARATOR)

    companion object {
        const val PARAMETER_TYPE_ENCODING: String = "ENCODING"
        const val PARAMETER_TYPE_TYPE: String = "TYPE"

        private const val PARAMETER_VALUE_SEPARATOR = ','

        private const val BASE64 = "b"
    }
}
