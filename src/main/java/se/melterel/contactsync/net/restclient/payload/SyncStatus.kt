package se.melterel.contactsync.net.restclient.payload

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/** POJO object representing sync status. */
@JsonIgnoreProperties(ignoreUnknown = true)
data class SyncStatus(
    var syncRequired: Boolean? = null,
    var syncType: String? = null,
)
