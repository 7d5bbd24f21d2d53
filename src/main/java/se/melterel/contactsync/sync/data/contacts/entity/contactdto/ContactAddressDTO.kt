/*
 * Holds one postal address of a contact as editable text fields plus a set of property flags, and
 * counts as empty when every field is blank.
 */
package se.melterel.contactsync.sync.data.contacts.entity.contactdto

data class ContactAddressDTO(
    var countryName: String = "",
    var extendedAddress: String = "",
    var city: String = "",
    var pobox: String = "",
    var region: String = "",
    var postalCode: String = "",
    var street: String = ""
) : ContactProperty {
    /**
     * Declared in the body, so the flags take no part in the data class equals, hashCode or copy.
     */
    private val flags: MutableSet<ContactPropertyFlag> = mutableSetOf()

    /**
     * Returns a new set, so callers cannot change the stored flags through it.
     */
    override fun getFlags(): Collection<ContactPropertyFlag> = flags.toSet()

    override fun addFlag(flag: ContactPropertyFlag?) { flags.add(flag ?: return) }

    override fun setFlags(flags: Set<ContactPropertyFlag>?) {
        this.flags.clear()
        // A null argument returns here after the clear, leaving no flags.
        this.flags.addAll(flags?.filterNotNull() ?: return)
    }

    override fun isEmpty(): Boolean {
        return listOf(
            countryName,
            extendedAddress,
            city,
            pobox,
            postalCode,
            region,
            street
        ).all { it.isBlank() }
    }

    override fun toString(): String {
        return "ContactAddressDTO(flags=$flags, countryName=$countryName, extendedAddress=$extendedAddress, " +
            "city=$city, pobox=$pobox, region=$region, postalCode=$postalCode, street=$street)"
    }
}
