/*
 * Accepts a URL only when its scheme and authority match the configured base URL, logging each
 * outcome; null input or any mismatch gives false, and path, query and fragment are never
 * compared.
 */
package se.melterel.contactsync.utils

import android.net.Uri
import se.melterel.contactsync.log.LogFacade

class DomainValidator(private val baseUrl: String) : LogFacade {
    fun validate(urlToValidate: String?): Boolean {
        logger.info("Validating url: $urlToValidate")
        if (urlToValidate == null) return false
        if (Uri.parse(baseUrl).scheme != Uri.parse(urlToValidate).scheme) {
            logger.info("Url does not validate due to incorrect domain scheme")
            return false
        }
        if (Uri.parse(baseUrl).authority != Uri.parse(urlToValidate).authority) {
            logger.info("Url does not validate due to incorrect domain authority")
            return false
        }
        logger.info("Url validates correctly")
        return true
    }
}
