/*
 * Reputation categories, each with a lookup value, a tracking name, a reputation string and a
 * directory flag. from() returns the exact match on value or falls back to NORMAL, so
 * "SPAM_RESULT" gives WARNING_SPAM.
 */
package app.entity

enum class LookupReputationType(
    val value: String,
    val trackingName: String,
    val reputation: String,
    val isDirectory: Boolean
) {
    NORMAL("NORMAL", "NORMAL", "", true),
    FRAUD("FRAUD_NO_RESULT", "FRAUD", "fraud", false),
    SPAM("SPAM_NO_RESULT", "SPAM", "spam", false),
    WARNING_SPAM("SPAM_RESULT", "SPAM", "spam", true),
    WARNING_FRAUD("FRAUD_RESULT", "FRAUD", "fraud", true);

    companion object {
        /**
         * Lets Java callers call it as a static method on the enum.
         */
        @JvmStatic
        fun from(value: String?): LookupReputationType {
            for (type in entries) {
                if (type.value == value) {
                    return type
                }
            }
            return NORMAL
        }
    }
}
