package app.entity

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * Answer of the mobilemergeurl configuration: the address of the page where the user merges
 * duplicate contacts. Null when the server sent none.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class MobileMerge {
    var value: String? = null
}
