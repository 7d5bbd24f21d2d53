package app.velsavia

import java.io.Serializable

/**
 * Property holder for the parts of a detected address.
 */
class AddressProperty(
    /** Address street/"POBox" part.  */
    private val street: String?,
    /** Address zip/post code part.  */
    private val zip: String?,
    /** Address city part.  */
    private val city: String?,
    /** Address state/region part.  */
    private val state: String?,
    /** Address country part.  */
    private val country: String?
) : Serializable {

    /**
     * Will build an address string with all non-empty elements.
     * @return a guessed string representation of the scanned address parts
     */
    fun buildAddress(): String {
        // Each part gets a ", " prefix; the first prefix is cut off further down.
        var address = if (street.isNullOrEmpty()) "" else ", $street"
        if (!zip.isNullOrEmpty())
            address += ", $zip"
        if (!city.isNullOrEmpty())
            address += ", $city"
        if (!state.isNullOrEmpty())
            address += ", $state"
        if (!country.isNullOrEmpty())
            address += ", $country"
        if (address.isNotEmpty())
            address = address.substring(2)
        if (address.isEmpty())
            return address
        // The zip from group 3 keeps its trailing space. For example, "Main St 5", "1234 ", "Town"
        // first gives "Main St 5, 1234 , Town", and this cleanup turns it into "Main St 5, 1234,
        // Town".
        return address.replace("  ".toRegex(), " ").replace(" ,".toRegex(), ",")
    }
}
