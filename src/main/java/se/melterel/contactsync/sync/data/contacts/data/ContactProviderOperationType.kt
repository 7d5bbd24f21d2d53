/*
 * Labels each batched wrapper with its kind of provider operation; BatchBuilder assigns every
 * value except UNKNOWN.
 */
package se.melterel.contactsync.sync.data.contacts.data

enum class ContactProviderOperationType {
    INSERT,
    UPDATE,
    DELETE,
    ASSERT,
    UNKNOWN
}
