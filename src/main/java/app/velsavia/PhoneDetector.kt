/*
 * Finds the most likely phone number among the text lines and returns its token hashes, or null.
 * Each line contributes at most its first regex match. That match is kept only when its tokens
 * resolve and none of them is already in use. The kept matches are then compared to pick one.
 */
package app.velsavia

import android.util.Pair
import java.util.LinkedList
import java.util.regex.Pattern

internal class PhoneDetector(blocks: MutableList<Text.TextBlock>,
                             tokens: Map<Int, BoundingBox>)
    : Detector(blocks, tokens) {

    companion object {
        /**
         * An optional country prefix such as "+46 ", then runs of digits each led by up to two
         * dots, spaces, hyphens or parentheses.
         */
        private val PATTERN = Pattern.compile("(\\(?\\+? ?(?:[1-9]|[0-9]{2,3}).\\s)?((?:[.\\s\\-()]{0,2}\\d+)+)")
        private const val MIN_LENGTH = 5
    }

    override fun detect(): List<Int>? {
        val phoneNumbers = LinkedList<Pair<List<Int>, String>>()

        mBlocks.forEach {
            it.lines.forEach {
                val matcher = PATTERN.matcher(it.text)

                if(matcher.find()) {
                    val start = matcher.start()
                    val end = matcher.end()

                    // Matches shorter than five characters, such as "1234", are dropped;
                    // return@forEach skips only this line.
                    if (start < 0 || end > it.text.length || end - start < MIN_LENGTH)
                        return@forEach

                    val phoneNumber = it.text.substring(start, end)
                    val hashValues = parseHashesFromLine(phoneNumber, it)

                    if(hashValues != null && hashValues.isNotEmpty() && !anyHashInUse(hashValues)) {
                        phoneNumbers.add(Pair(hashValues, phoneNumber))
                    }
                }
            }
        }

        // A number with '+' always beats one without. Among numbers of the same kind the longer
        // wins, and ties keep the earlier. For example, "0701234567" is replaced by "+46 70 123",
        // which then holds against any plain number.
        var bestPhoneNumber: Pair<List<Int>, String>? = null

        // Prefer numbers with a '+' prefix, then longer numbers
        phoneNumbers.forEach { phoneNumber ->
            bestPhoneNumber?.let {
                if(it.second.contains("+")) {
                    if(phoneNumber.second.contains("+")
                            && phoneNumber.second.length > it.second.length) {
                        bestPhoneNumber = phoneNumber
                    }
                } else {
                    if(phoneNumber.second.contains("+") || phoneNumber.second.length > it.second.length) {
                        bestPhoneNumber = phoneNumber
                    }
                }
            }
                    ?: run { bestPhoneNumber = phoneNumber }
        }

        return bestPhoneNumber?.first
    }
}
