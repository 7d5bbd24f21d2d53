package se.melterel.contactsync.telenorcommonlibrary.entity

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * One key-value setting stored for the user on the server, for example
 * "LOOKUP_ACTIVATION_DATE". Both fields default so the JSON reader can create an empty instance.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class UserSetting(
    var key: String = "",
    var value: String? = null,
) {
    override fun toString(): String = "UserSetting{key='$key', value='$value'}"
}
