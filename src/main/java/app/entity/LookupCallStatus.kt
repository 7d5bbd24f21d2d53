package app.entity

/**
 * type can be mapped with LookupCallStatusType.from, which returns NONE for null or unknown
 * strings.
 */
class LookupCallStatus {
    /**
     * The call id.
     */
    var callId: String? = null

    /**
     * The call status type.
     */
    var type: String? = null

    /**
     * The lookup type.
     */
    var lookupType: String? = null
}
