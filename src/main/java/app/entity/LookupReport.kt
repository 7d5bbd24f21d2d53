/*
 * One user report about a phone number, exchanged as JSON; unknown keys are ignored when it is
 * read.
 */
package app.entity

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class LookupReport {
    /**
     * The reported phone number.
     */
    var targetPhone: String? = null

    /**
     * The direction of the call.
     */
    var direction: String = "INCOMING"

    /**
     * When the call was received.
     */
    var receivedAt: String? = null

    /**
     * User comment.
     */
    var comment: String? = null

    /**
     * The language the user speaks.
     */
    var language: String? = null

    /**
     * Defaults to -1 while no category has been set.
     */
    var category: Int = -1

    /**
     * Every field is wrapped in quotes, including the numeric category, and a null field prints as
     * null. A fresh report therefore shows targetPhone='null', direction='INCOMING' and
     * category='-1'.
     */
    override fun toString(): String {
        return ("LookupReport{"
                + "targetPhone='"
                + targetPhone
                + "'"
                + ", direction='"
                + direction
                + "'"
                + ", receivedAt='"
                + receivedAt
                + "'"
                + ", comment='"
                + comment
                + "'"
                + ", language='"
                + language
                + "'"
                + ", category='"
                + category
                + "'"
                + "}")
    }
}
