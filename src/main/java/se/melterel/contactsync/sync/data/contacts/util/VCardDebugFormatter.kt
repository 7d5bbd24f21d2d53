package se.melterel.contactsync.sync.data.contacts.util

import java.util.regex.Pattern

import se.melterel.contactsync.log.LogFacade

/**
 * Helper class for formatting vCards for debugging purposes
 */
object VCardDebugFormatter : LogFacade {

    private const val TRUNCATE_LENGTH = 40
    private const val TRUNCATE_SUFFIX = "... (truncated)"
    /**
     * Group 1 is the PHOTO property up to the colon, and BASE64 must appear in its parameters.
     * Group 2 runs only to the end of that line, since the dot does not cross line breaks here.
     */
    private val PHOTO_PATTERN = Pattern.compile(
        "(PHOTO;[^:]*BASE64[^:]*:)(.+)",
        Pattern.CASE_INSENSITIVE
    )

    /**
     * Truncates PHOTO data in vCard string for readable logging
     * Only shows the first 40 characters of Base64 data followed by "... (truncated)"
     *
     * @param vCardString The full vCard string
     * @return String with truncated PHOTO data for logging
     */
    fun truncateVCardPhoto(vCardString: String): String {
        logger.info("truncateVCardPhoto for debug:")
        var result = vCardString
        
        val matcher = PHOTO_PATTERN.matcher(vCardString)
        // Only the first matching PHOTO line is shortened.
        if (matcher.find()) {
            val prefix = matcher.group(1)
            val base64Data = matcher.group(2)
            
            // Data of 40 characters or fewer is returned untouched and not logged.
            if (base64Data != null && base64Data.length > TRUNCATE_LENGTH) {
                val truncatedData = base64Data.substring(0, TRUNCATE_LENGTH) + TRUNCATE_SUFFIX
                result = matcher.replaceFirst(prefix + truncatedData)
                logger.info("truncate complete: {}", result)
            }
        }
        
        return result
    }
}
