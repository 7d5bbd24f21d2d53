package se.melterel.contactsync.telenorcommonlibrary.entity

/**
 * The signed-in Connect user as the app stores it: connect id (from the access token),
 * identity-provider user id, display name, phone number and user name (both names are the id
 * token's preferred username).
 */
class ConnectIdToken {
    var connectId: String? = null
    var telenorIdPlusId: String? = null
    var displayName: String? = null
    var phoneNumber: String? = null
    var userName: String? = null

    /** The preferred username, which is what [userName] holds. */
    val preferredUserName: String?
        get() = userName

    override fun toString(): String {
        return "ConnectIdToken(connectId=$connectId, telenorIdPlusId=$telenorIdPlusId, " +
                "displayName=$displayName, phoneNumber=$phoneNumber, userName=$userName)"
    }
}
