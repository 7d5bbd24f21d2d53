package app.velsavia

import java.io.Serializable

/**
 * The contact properties that the edit steps of a scanned card end with.
 */
class VelsaViaEditDetails : Serializable {
    var name: String? = null
    var phone: String? = null
    var email: String? = null
    var address: String? = null

    /** True when at least one property holds text. */
    val anyPropertySet: Boolean
        get() = !name.isNullOrEmpty() || !phone.isNullOrEmpty() || !email.isNullOrEmpty() || !address.isNullOrEmpty()
}
