/*
 * Contract for work that runs once a sync session has ended.
 */
package se.melterel.contactsync.sync.service

import se.melterel.contactsync.sync.session.SyncSession

interface PostSynchronizationService {
    fun onAfterSync(syncSession: SyncSession)
}
