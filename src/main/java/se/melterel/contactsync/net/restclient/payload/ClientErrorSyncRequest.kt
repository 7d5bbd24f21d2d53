package se.melterel.contactsync.net.restclient.payload

/** Body of the sync server's client-error report: which device and session failed, and how. */
class ClientErrorSyncRequest {
    var deviceId: String? = null
    var sessionId: String? = null
    var errorMessage: String? = null
}
