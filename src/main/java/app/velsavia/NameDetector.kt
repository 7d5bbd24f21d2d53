/*
 * Picks the line of recognized text most likely to hold a person's name and returns the token
 * hashes of its words, or null. detect scores each qualifying line by adding points from rules
 * based on the email address, the URL, word length and capitalization. It then inserts every
 * Candidate into a binary tree ordered by score and walks the higher links to find the winner.
 * Lines with any token already marked used in mTokens are skipped, and the returned hashes use the
 * same key that lineInUse looks up.
 */
package app.velsavia

import java.util.LinkedList
import java.util.Locale
import se.melterel.contactsync.log.LogFacade

internal class NameDetector(
        blocks: MutableList<Text.TextBlock>,
        tokens: Map<Int, BoundingBox>,
        private val mEmail: String?,
        private val mUrl: String
) : Detector(blocks, tokens), LogFacade {

    override fun detect(): List<Int>? {
        val bestCandidate: Candidate? = run {

            // Split the email at '@', dropping trailing empty parts
            val emailTokens = mEmail?.split("@".toRegex())?.dropLastWhile {
                it.isEmpty()
            }?.toTypedArray()

            // Root of the candidate tree; it stays null when no line qualifies, and then detect
            // returns null.
            var topCandidate: Candidate? = null

            mBlocks.forEach {
                // index is the line's position within its own block and drives the first-in-block
                // bonus.
                it.lines.forEachIndexed { index, line: Text.Line ->
                    val lineText = line.text
                    val lineElements = line.elements

                    // Only lines of two or three words, made only of letters, spaces and hyphens,
                    // qualify; the three-word cap also keeps idx inside the three-slot letter
                    // arrays.
                    if(lineElements.size <= 3 && lineElements.size >= 2
                            && lineText.matches("^[- A-Za-zÀ-ÿ]+$".toRegex())
                            && !lineInUse(lineElements)) {
                        val firstLetters = CharArray(3)
                        val secondLetters = CharArray(3)
                        val newCandidate = Candidate()

                        logger.debug("A new challenger appears! Welcome $lineText to the arena!")

                        if(lineElements.size == 2) {
                            logger.debug("[Name length] +1")
                            newCandidate.addScore(1)
                        }

                        if(index == 0) {
                            logger.debug("[First in block] +3")
                            newCandidate.addScore(3)
                        }

                        lineElements.forEachIndexed { index: Int, element: Text.Element ->
                            newCandidate.addHashValue((element.text + element.boundingBox.toString()).hashCode())
                            appendLetterArrays(element.text, firstLetters, secondLetters, index)
                            newCandidate.addScore(calculateEmailScore(emailTokens, element))
                            newCandidate.addScore(calculateUrlScore(mUrl, element))
                            newCandidate.addScore(calculateWordLengthScore(element))
                        }

                        if(emailTokens?.isEmpty() == false && emailTokens[0].lowercase(Locale.getDefault()) == String(firstLetters).trimEnd('\u0000').emailify()) {
                            logger.debug("[Email contains abbreviation] +6")
                            newCandidate.addScore(6)
                        }

                        newCandidate.addScore(checkLettersCapitalization(firstLetters, secondLetters))

                        // Copied to a local because a var captured and changed inside a lambda
                        // cannot be smart cast.
                        val currentCandidate = topCandidate
                        if(currentCandidate == null) {
                            topCandidate = newCandidate
                        } else {
                            // Equal scores go to the lower branch, so among ties the earliest line
                            // stays on top.
                            currentCandidate.addCandidate(newCandidate)
                        }

                        logger.debug("[Result] ${newCandidate.score}")
                        logger.debug("- - - - - - - - - - - - - - - - - - - -\n")
                    }
                }
            }

            topCandidate
        }

        if(bestCandidate == null) {
            logger.debug("\nUnfortunately no candidates appeared this day.")
            return null
        } else if(bestCandidate.getTopCandidate().score < 0) {
            logger.debug("Unfortunately we have no " +
                    "winner today, with the highest score of " +
                    "${bestCandidate.getTopCandidate().score} points!")
            return null
        }

        logger.debug("Ladies and gentlemen, we have a " +
                "winner with ${bestCandidate.getTopCandidate().score} points!")
        return bestCandidate.getTopCandidate().getHashValues()
    }

    /**
     * Returns -10 if any initial is lower case. Otherwise it returns 2 when some second letter is
     * upper case, e.g. "ANNA BERG", and 3 when none is, matching the logged +2 and +1.
     */
    private fun checkLettersCapitalization(firstLetters: CharArray, secondLetters: CharArray): Int {
        firstLetters.forEach {
            if(it.isLowerCase()) {
                logger.debug("[First letter in word is lower case] -10")
                return -10
            }
        }

        logger.debug("[All first letters are upper case] +2")

        secondLetters.forEach {
            if (it.isUpperCase()) {
                return 2
            }
        }

        logger.debug("[All second letters are lower case] +1")

        return 3
    }

    /**
     * Stores the word's first character at idx and, for words of two or more characters, its
     * second; an empty word leaves both slots untouched.
     */
    private fun appendLetterArrays(currentText: String, firstLetters: CharArray, secondLetters: CharArray, idx: Int) {
        when(currentText.length) {
            0 -> {
                return
            }
            1 -> {}
            else -> {
                secondLetters[idx] = currentText[1]
            }
        }

        firstLetters[idx] = currentText[0]
    }

    private fun calculateWordLengthScore(element: Text.Element?): Int {
        // Single-letter words such as initials cost 10 points each.
        if(element?.text?.length == 1) {
            logger.debug("[Word length equals one] -10")
            return -10
        }

        return 0
    }

    private fun calculateUrlScore(url: String, element: Text.Element?): Int {
        val loweredUrl = url.lowercase(Locale.getDefault())
        val loweredText = element!!.text.lowercase(Locale.getDefault())

        if(loweredUrl.contains(loweredText)) {
            logger.debug("[Url contains name] -3")
            return -3
        }

        return 0
    }

    private fun calculateEmailScore(emailTokens: Array<String>?, element: Text.Element?): Int {
        if(emailTokens == null || emailTokens.size != 2) {
            logger.debug("[Missing email tokens]")
            return 0
        }

        val loweredText = element!!.text.emailify()

        if(emailTokens[0].lowercase(Locale.getDefault()).contains(loweredText)) {
            logger.debug("[Email[0] contains name] +5")
            return 5
        } else if(emailTokens[1].lowercase(Locale.getDefault()).contains(loweredText)) {
            logger.debug("[Email[1] contains name] -3")
            return -3
        }

        return 0
    }

    /**
     * True when any word's key maps to a box marked used; keys missing from mTokens count as
     * unused.
     */
    private fun lineInUse(elements: List<Text.Element>): Boolean {
        if(elements.isEmpty()) {
            return false
        }

        elements.forEach {
            val hash = (it.text + it.boundingBox.toString()).hashCode()
            val box = mTokens[hash]

            if(box?.isUsed == true) {
                return true
            }
        }

        return false
    }

    /**
     * Lowercases the text and folds å/ä to a, ø/ö to o and æ to ae, so scanned Nordic names can be
     * compared with email parts.
     */
    private fun String.emailify() = this.lowercase(Locale.getDefault()).replace("[åä]".toRegex(), "a")
            .replace("[øö]".toRegex(), "o")
            .replace("æ".toRegex(), "ae")

    @Suppress("Unused")
    private inner class Candidate {
        private var higher: Candidate? = null
        private var lower: Candidate? = null
        var score = 0
            private set

        // Word hashes in line order, handed back unchanged as detect's result.
        private val hashes = LinkedList<Int>()

        fun getTopCandidate(): Candidate {
            // The highest score sits at the end of the chain of higher links.
            return higher?.getTopCandidate() ?: this
        }

        // Call only after the candidate's score is final, since its place in the tree is fixed by
        // the score at insertion.
        fun addCandidate(candidate: Candidate) {
            if(candidate.score <= score) {
                lower?.addCandidate(candidate)
                        ?: run { lower = candidate }
            } else {
                higher?.addCandidate(candidate)
                        ?: run { higher = candidate }
            }
        }

        fun addScore(amount: Int) {
            score += amount
        }

        fun addHashValue(hashValue: Int) {
            hashes.add(hashValue)
        }

        fun getHashValues(): List<Int> = hashes
    }
}
