package se.melterel.contactsync.sync.data.contacts.entity.contactdto

/**
 * Code of the two flags together, for example CELL or WORK; it matches the code that
 * [ContactPropertyFlag] packs for a property carrying both flags.
 */
infix fun ContactPropertyFlag.or(other: ContactPropertyFlag): Long = longValue() or other.longValue()
