/*
 * Maps call status strings to enum values. from() looks for an exact, case-sensitive match and
 * falls back to NONE, so "finished" gives COMPLETED.
 */
package app.entity

enum class LookupCallStatusType(val value: String) {
    NONE("none"),
    ANSWERED("answered"),
    DECLINED("declined"),
    COMPLETED("finished");

    companion object {
        fun from(value: String?): LookupCallStatusType {
            for (status in entries) {
                if (status.value == value) {
                    return status
                }
            }
            return NONE
        }
    }
}
