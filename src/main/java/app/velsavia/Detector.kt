package app.velsavia

import java.util.ArrayList
import java.util.LinkedList
import java.util.Locale

/**
 * Abstract superclass for text parsers.
 */
abstract class Detector
/**
 * Construct a detector instance with given data.
 * @param blocks a list of [Text.TextBlock] elements
 * @param tokens the text element boxes, keyed by hash
 */
(
    /** The list of scanned [Text.TextBlock]s.  */
    protected var mBlocks: MutableList<Text.TextBlock>,
    /** A selection of retrieved text bounding boxes.  */
    protected var mTokens: Map<Int, BoundingBox>
) {

    /**
     * Run the detection with given parameters.
     * @return a list of detected element hashes, or null if nothing was detected
     */
    abstract fun detect(): List<Int>?

    /**
     * Checks if any hash in the given list was set to used status already.
     * @param hashes to check
     * @return true if any hash is in use, false otherwise
     */
    protected fun anyHashInUse(hashes: List<Int>): Boolean {
        if (hashes.isEmpty()) return false
        for (hash in hashes) {
            // A hash with no entry in mTokens counts as unused.
            val box = mTokens[hash]
            if (box != null && box.isUsed) return true
        }
        return false
    }

    /**
     * Create a list of hashes for each [Text.Element] found within
     * a parsable string matcher.
     * @param matcher the string to parse into [Text.Element] hashes
     * @param origin  the text block to parse
     * @return a list of [Text.Element] hashes, or null if the block has no elements
     */
    protected fun parseHashesFromBlock(matcher: String, origin: Text.TextBlock?): List<Int>? {
        // origin must be non-null; the !! throws otherwise.
        return parseHashesFromLines(matcher, origin!!.lines)
    }

    /**
     * Create a list of hashes for each [Text.Element] found within
     * a parsable string matcher.
     * @param matcher the string to parse into [Text.Element] hashes
     * @param origin  the text line to parse
     * @return a list of [Text.Element] hashes, or null if the line has no elements
     */
    protected fun parseHashesFromLine(matcher: String, origin: Text.Line?): List<Int>? {
        val lines = LinkedList<Text.Line?>()
        lines.add(origin)
        return parseHashesFromLines(matcher, lines)
    }

    private fun parseHashesFromLines(matcher: String, origin: List<Text.Line?>?): List<Int>? {
        var i = 0
        val allElements = ArrayList<Text.Element>()
        for (line in origin!!) {
            allElements.addAll(line!!.elements)
        }
        // Returns null only when the lines hold no elements. If no word matches, the result is an
        // empty list.
        if (allElements.isEmpty()) {
            return null
        }
        val result = LinkedList<Int>()
        // remove any spaces at EOL
        val tokens = matcher.split(" |\n".toRegex())
        // A separator at the end of matcher leaves one empty last token, which is dropped here.
        // Empty tokens from doubled spaces are skipped below.
        val nonWhiteSpaceWords = tokens.mapIndexedNotNull { index, item ->
            if (index == tokens.size - 1 && item.isEmpty())
                return@mapIndexedNotNull null
            return@mapIndexedNotNull item
        }.toTypedArray()
        for (j in nonWhiteSpaceWords.indices) {
            if (nonWhiteSpaceWords[j].isEmpty()) {
                continue
            }
            // the search position only moves on after a match
            for (k in i until allElements.size) {
                // This is a case-insensitive substring test, so "5" also matches an element "5a".
                if (allElements[k].text.lowercase(Locale.getDefault()).contains(nonWhiteSpaceWords[j].lowercase(Locale.getDefault()))) {
                    // The key combines text and box, so the same word at two positions gives two
                    // different hashes.
                    result.add((allElements[k].text + allElements[k].boundingBox).hashCode())
                    // i moves past the matched element, so each element is matched at most once.
                    i = k + 1
                    break
                }
            }
        }
        return result
    }
}
