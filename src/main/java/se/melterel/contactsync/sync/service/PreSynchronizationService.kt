package se.melterel.contactsync.sync.service

/**
 * Checked before a sync session is created. When it answers false the sync does not start and is
 * reported as failed to start.
 */
interface PreSynchronizationService {
    fun canSyncBeStarted(isManualSync: Boolean): Boolean
}
