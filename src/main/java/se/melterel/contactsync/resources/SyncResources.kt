package se.melterel.contactsync.resources

import se.melterel.contactsync.commons.NameSplitter

/**
 * Resource-backed helpers of the sync library.
 */
interface SyncResources {
    /**
     * A splitter for contact display names, built from the library's name word lists (prefixes,
     * last-name prefixes, suffixes and conjunctions).
     */
    fun getNameSplitter(): NameSplitter
}
