package app.velsavia

import java.util.regex.Pattern

internal class UrlDetector(blocks: MutableList<Text.TextBlock>,
                           tokens: Map<Int, BoundingBox>)
    : Detector(blocks, tokens) {

    companion object {
        private val PATTERN = Pattern.compile("^www\\..*\\..{2,5}\$")
    }

    override fun detect(): List<Int>? {
        mBlocks.forEach {
            it.lines.forEach {
                val matcher = PATTERN.matcher(it.text)

                if(matcher.find()) {
                    val start = matcher.start()
                    val end = matcher.end()

                    if (start < 0 || end > it.text.length)
                        return@forEach

                    val token = it.text.substring(start, end)
                    val hashValues = parseHashesFromLine(token, it)

                    if(hashValues != null && hashValues.isNotEmpty() && !anyHashInUse(hashValues)) {
                        // This return exits detect from inside forEach, so later lines are never
                        // examined.
                        return hashValues
                    }
                }
            }
        }

        return null
    }
}
