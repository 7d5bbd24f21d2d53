package se.melterel.contactsync.telenorcommonlibrary.entity

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The claims read from a Connect id token's JSON payload; other claims are ignored. Both stay null
 * when the token lacks them.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class ConnectIdTokenRaw {
    /** The identity-provider user id ("sub"). */
    var sub: String? = null

    @JsonProperty("preferred_username")
    var preferredUsername: String? = null
}
