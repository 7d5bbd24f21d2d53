package app.entity

import java.io.Serializable

/**
 * A contact backup as shown in the backup list. Dates are kept as the server's text, for example
 * "20240215T134228Z".
 */
class ContactBackup : Serializable {
    var id: String? = null
    var name: String? = null
    var numberOfContacts: Long = 0
    var created: String? = null
    var lastModified: String? = null

    companion object {
        private const val serialVersionUID = 1L
    }
}
