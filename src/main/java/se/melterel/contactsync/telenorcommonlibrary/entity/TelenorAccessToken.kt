package se.melterel.contactsync.telenorcommonlibrary.entity

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * The claims read from a Connect access token's JSON payload; other claims are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class TelenorAccessToken {
    /** The connect id of the user the token was issued to. */
    var extsub: String? = null
}
