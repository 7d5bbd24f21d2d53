package app.velsavia

import java.util.regex.Pattern

import org.slf4j.Logger

import se.melterel.contactsync.log.LogFacade

class AddressDetector
/**
 * Construct an AddressDetector object.
 * @param blocks the previously OCR-detected TextBlocks
 * @param tokens map of pre-detected BoundingBoxes
 */
(
    blocks: MutableList<Text.TextBlock>,
    tokens: Map<Int, app.velsavia.BoundingBox>
) : Detector(blocks, tokens), LogFacade {

    /**
     * After detect() was previously called and succeeded, access AddressProperty here.
     * @return AddressProperty instance or null
     */
    var addressProperty: AddressProperty? = null
        private set

    companion object {
        /** A (pretty robust) Regex pattern to detect/scan for addresses.  */
        private val PATTERN = Pattern.compile("(?:[a-zÀ-ÿ.]+: ?)?((?:(?:p\\.?(?:b|o(?:st)?)\\.? ?(?:bo(?:x|ks))?:?) \\d+-?\\d*)(?:(?:,| -)?\\s[A-zÀ-ÿ .]+)?|(?:[A-zÀ-ÿ .,\\d]+[A-zÀ-ÿ.,] \\d+[-\\/]?\\d*(?: ?[a-z])?)|(?:\\d+-?\\d* [A-zÀ-ÿ .]{2,} ?\\d{0,3}))(?: [a-zÀ-ÿ]+[ :.,]{1,2}(?:[a-zÀ-ÿ]+|\\d+))?(?:\\s?[|.,-]?\\s)(?:[a-zÀ-ÿ]{1,2}?-)?((?:([\\d ]{4,6} )([a-zÀ-ÿ ]+))|([A-zÀ-ÿ ]+)(?:[ ,.|-]\\s?)([A-zÀ-ÿ]{2,})(?:\\s?[|,.-]?\\s)(\\d+))(?:(?:\\s?[|,.-]?\\s)([A-zÀ-ÿ ]+)$)?",
            Pattern.MULTILINE or Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE)
    }

    /** {@inheritDoc}  */
    override fun detect(): List<Int>? {
        // Blocks are tried in order. The first block whose match maps to elements that no other
        // detector has used yet wins.
        for (block in mBlocks) {
            var text = ""
            for (line in block.lines) {
                text += (line.text + "\n")
            }
            // Lines are joined with "\n" so the pattern's \s separators can span line breaks. The
            // last newline is dropped so the text ends on the final line.
            text = text.removeSuffix("\n")
            logger.info("text: $text")
            val m = PATTERN.matcher(text)

            // Try to detect first occurance of this field
            if (m.find()) {
                val start = m.start()
                val end = m.end()
                if (start < 0 || end > text.length)
                    continue

                val address = m.group(1)
                // Group 3 holds a leading zip from the "1234 City" form, including its trailing
                // space. Group 7 holds a trailing number from the "City, State 1234" form.
                var zip = m.group(3)
                if (zip == null)
                    zip = m.group(7)
                // Group 4 is the city after a leading zip; group 5 is the city in the state form.
                var city = m.group(4)
                if (city == null)
                    city = m.group(5)
                val state = m.group(6)
                val country = m.group(8)

                // This is set before the hash check, so after a null result it can still hold the
                // match from the last block tried.
                addressProperty = AddressProperty(address, zip, city, state, country)

                // Commas are stripped because buildAddress joins with ", ", which would leave
                // tokens like "Street," that no OCR element contains.
                val hashes = parseHashesFromBlock(addressProperty!!.buildAddress().replace(",".toRegex(), ""), block)
                if (hashes != null && hashes.isNotEmpty() && !anyHashInUse(hashes)) {
                    return hashes
                }
            }
        }

        return null
    }

    override val logger: Logger
        get() = super<LogFacade>.logger
}
