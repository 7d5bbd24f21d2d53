/*
 * Decides whether contacts need syncing and stores that flag in the sync settings. execute reads
 * the current user and checks local changed contacts first. It asks the server only when no local
 * changes are found, because || short-circuits. An exception from either check is logged and
 * leaves the stored flag unchanged. Both the user lookup and the server check block the calling
 * thread, despite the suspend signature.
 */
package se.melterel.contactsync.usecase

import javax.inject.Inject

import kotlinx.coroutines.runBlocking

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import se.melterel.contactsync.accountsettings.SyncSettingsDataStore
import se.melterel.contactsync.log.LogFacade
import se.melterel.contactsync.net.restclient.payload.SyncStatus
import se.melterel.contactsync.permission.PermissionInterface
import se.melterel.contactsync.repository.MobicalRepository
import se.melterel.contactsync.sync.data.contacts.data.ContactSyncRepository
import se.melterel.contactsync.sync.data.folder.ContactSyncRepositoryService

class CheckContactChangesUseCaseImpl @Inject constructor(
    private val syncSettingsDataStore: SyncSettingsDataStore,
    private val mobicalRepository: MobicalRepository,
    private val contactSyncRepository: ContactSyncRepository,
    private val permissionInterface: PermissionInterface,
    private val contactSyncRepositoryService: ContactSyncRepositoryService
) : CheckContactChangesUseCase, LogFacade {

    override suspend fun execute() {
        // Waits for the first emitted user; this is outside the try, so a failure here reaches the
        // caller.
        val user = syncSettingsDataStore.mobicalUser.blockingFirst()

        try {
            // Example: two local changed contacts give true with no network call, while zero local
            // changes lead to the server query.
            val hasContactChanges = hasLocalContactChanges() || hasServerContactChanges(user.userId)
            logger.info("User: ${user.userId} has contact changes: $hasContactChanges")
            syncSettingsDataStore.setHasContactChanges(hasContactChanges)
        } catch (e: Exception) {
            logger.warn("Failed to check for local/server contact changes: ${e.message}")
        }
    }

    private fun hasLocalContactChanges(): Boolean {
        logger.info("Checking for local contact changes")

        // Without the permissions, no containers are read and the local result is false.
        if (!permissionInterface.hasRequiredSyncPermissions()) {
            logger.info("Required sync permissions are not granted, check for local contact changes will not be performed")
            return false
        }

        logger.info("Required sync permissions are granted, check for local contact changes will be performed")

        val folderIdContactContainers = contactSyncRepositoryService
            .loadContactContainers()

        val contactChanges: MutableList<Any> = ArrayList()
        // Only the map's values are used, and each container is queried for its changed contacts.
        for (containerEntry in folderIdContactContainers.values) {
            contactChanges.addAll(contactSyncRepository.getAllChangedContacts(containerEntry))
        }

        logger.debug("Local contact changes: ${contactChanges.size}")
        logger.info("Has local contact changes: ${contactChanges.isNotEmpty()}")

        // An empty container map, or containers with no changes, yields false.
        return contactChanges.isNotEmpty()
    }

    // Blocks until the server reports whether a sync is required; any failure counts as no changes.
    private fun hasServerContactChanges(userId: String): Boolean {
        logger.info("Checking for server contact changes")

        // suspendCoroutine turns the enqueued callback into a return value, and runBlocking holds
        // the thread until onResponse or onFailure resumes it.
        return runBlocking {
            suspendCoroutine { continuation ->
                mobicalRepository.getSyncStatus(userId).enqueue(object : Callback<SyncStatus> {
                    override fun onResponse(call: Call<SyncStatus>, response: Response<SyncStatus>) {
                        // A non-success status resumes with false without reading the body.
                        if (!response.isSuccessful) {
                            continuation.resume(false)
                            return
                        }
                        response.body()?.let {
                            logger.info("Has server contact changes: ${it.syncRequired}")
                            // A null syncRequired counts as false, and a null body falls through
                            // to the final resume(false).
                            continuation.resume(it.syncRequired ?: false)
                            return
                        }
                        continuation.resume(false)
                    }

                    override fun onFailure(call: Call<SyncStatus>, failure: Throwable) {
                        logger.warn("Failed to fetch sync status from server due to: $failure")
                        continuation.resume(false)
                    }
                })
            }
        }
    }
}
