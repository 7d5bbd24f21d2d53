/*
 * Maps lookup kinds to the strings stored in Lookup.type and sent as extra_call_type; from gives
 * UNDEFINED for null or unknown strings.
 */
package app.callerid

enum class LookupType(val value: String) {
    UNDEFINED("undefined"),
    INCOMING("type_incoming"),
    OUTGOING("type_outgoing"),
    SEARCH("type_search"),
    SMS("type_sms");

    companion object {
        fun from(value: String?): LookupType =
            entries.firstOrNull() { it.value == value } ?: UNDEFINED
    }
}
