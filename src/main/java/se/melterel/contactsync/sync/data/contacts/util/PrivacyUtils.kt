/*
 * Masks a string for logs by keeping characters at even indices and replacing each odd one with
 * "*". For example, "secret" becomes "s*c*e*". Null or empty input is returned unchanged.
 */
package se.melterel.contactsync.sync.data.contacts.util

import org.apache.commons.lang3.StringUtils

object PrivacyUtils {
    @JvmStatic
    fun obfuscateString(input: String?): String? {
        if (StringUtils.isEmpty(input)) {
            return input
        }
        val modifiedString = StringBuilder()
        for (i in 0..<input!!.length) {
            if (i % 2 == 0) {
                modifiedString.append(input[i])
            } else {
                modifiedString.append("*")
            }
        }
        return modifiedString.toString()
    }
}
