/*
 * Serializable metadata for one contact backup, read from JSON, with timestamps kept as strings.
 * Every property can be written only inside this class.
 */
package app.entity

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
class RestContactBackup : Serializable {
    var id: String? = null
        private set
    var name: String? = null
        private set
    var numberOfContacts: Long = 0
        private set
    var created: String? = null
        private set
    var lastModified: String? = null
        private set
}
