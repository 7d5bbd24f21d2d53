/*
 * Serializable display model for one lookup entry: overflow menu flags, text fields and an icon
 * resource id.
 */
package app.entity

import java.io.Serializable

import no.telenor.sync.R

class LookupModel : Serializable {
    var isOverflowDeleteEnabled: Boolean = false
    var isOverflowReportEnabled: Boolean = false
    var isOverflowReportNeutralEnabled: Boolean = false
    var toplineText: String = ""
    var detailsText: String? = ""
    var name: String = ""
    var phoneNumber: String? = ""
    var address: String? = ""
    var email: String? = ""
    /**
     * Defaults to the search icon drawable until it is given another id.
     */
    var lookupIconId: Int = R.drawable.caller_id_type_search_icon
}
