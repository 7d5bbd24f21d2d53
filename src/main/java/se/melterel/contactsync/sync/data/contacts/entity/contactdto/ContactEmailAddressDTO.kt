/*
 * Holds one contact email address with its display name and property flags, handling flags the
 * same way as the address type.
 */
package se.melterel.contactsync.sync.data.contacts.entity.contactdto

data class ContactEmailAddressDTO(
    var emailAddress: String = "",
    var displayName: String = ""
) : ContactProperty {
    /**
     * Declared outside the constructor, so two DTOs with equal address and name compare equal
     * whatever their flags.
     */
    private val flags: MutableSet<ContactPropertyFlag> = mutableSetOf()

    override fun getFlags(): Collection<ContactPropertyFlag> = flags.toSet()

    override fun addFlag(flag: ContactPropertyFlag?) { flags.add(flag ?: return) }

    override fun setFlags(flags: Set<ContactPropertyFlag>?) {
        this.flags.clear()
        this.flags.addAll(flags?.filterNotNull() ?: return)
    }

    override fun isEmpty(): Boolean {
        return listOf(emailAddress, displayName).all { it.isBlank() }
    }

    override fun toString(): String {
        return "ContactEmailAddressDTO(flags=$flags, value=$emailAddress)"
    }
}
