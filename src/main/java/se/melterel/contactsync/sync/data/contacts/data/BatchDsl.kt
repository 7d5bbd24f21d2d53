/*
 * Runs the block on a fresh BatchBuilder and returns its recorded operations.
 */
package se.melterel.contactsync.sync.data.contacts.data

fun buildBatch(block: BatchBuilder.() -> Unit): List<ContactProviderOperationWrapper> {
    return BatchBuilder().apply(block).build()
}
