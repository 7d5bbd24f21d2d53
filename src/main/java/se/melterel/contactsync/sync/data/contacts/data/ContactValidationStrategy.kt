package se.melterel.contactsync.sync.data.contacts.data

import se.melterel.contactsync.sync.data.contacts.entity.RawContact

/**
 * Strategy interface for validating contacts before allowing save operations.
 * This provides a clean boundary for validation logic while allowing flexibility
 * in implementation.
 */
interface ContactValidationStrategy {
    /**
     * Validates if a contact has sufficient information to be saved.
     * 
     * @param rawContact The contact to validate
     * @return true if the contact is valid and can be saved, false otherwise
     */
    fun isValid(rawContact: RawContact): Boolean
}
