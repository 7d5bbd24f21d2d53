package app.entity

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * Answer of the deleteaccounturl configuration: the address of the page where the user deletes
 * the account. Null when the server sent none.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class DeleteAccount {
    var value: String? = null
}
