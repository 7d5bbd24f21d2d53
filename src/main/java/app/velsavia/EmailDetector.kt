package app.velsavia

import java.util.regex.Pattern

/**
 * Simple and (--pretty--) robust detector for email addresses
 */
class EmailDetector
/**
 * Construct an EmailDetector object.
 * @param blocks the previously OCR-detected TextBlocks
 * @param tokens map of pre-detected BoundingBoxes
 */
(
    blocks: MutableList<Text.TextBlock>,
    tokens: Map<Int, app.velsavia.BoundingBox>
) : Detector(blocks, tokens) {

    /** {@inheritDoc}  */
    override fun detect(): List<Int>? {
        // Lines are checked in order, and only the first match per line is tried.
        for (block in mBlocks) {
            for (line in block.lines) {
                val m = PATTERN.matcher(line.text)

                // Try to detect first occurance of this field
                if (m.find()) {
                    val start = m.start()
                    val end = m.end()
                    if (start < 0 || end > line.text.length)
                        continue

                    // When the address is not at line end, the match includes the whitespace after
                    // it. That becomes an empty last token, which parseHashesFromLines drops.
                    val substring = line.text.substring(start, end)

                    val hashes = parseHashesFromLine(substring, line)
                    if (hashes != null && hashes.isNotEmpty() && !anyHashInUse(hashes)) {
                        return hashes
                    }
                }
            }
        }
        return null
    }

    companion object {

        /** A (pretty robust) Regex pattern to detect/scan for email addresses.  */
        private val PATTERN = Pattern.compile("\\b([\\w\u00c0-\u00ff\\d][^\\s]*)@(.+)\\.([\\w\\d0]+)(?:$|\\s)")
    }
}
