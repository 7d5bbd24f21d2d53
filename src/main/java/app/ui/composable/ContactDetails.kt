package app.ui.composable

/**
 * The details of a contact that a details screen shows and that its save button hands to the
 * phone's contacts app.
 */
class ContactDetails(
    var name: String? = null,
    var info: String? = null,
    var address: String? = null,
    var addressCityName: String? = null,
    var countryCode: String? = null,
    var countryShortCode: String? = null,
    var email: String? = null,
    var number: String? = null,
)
