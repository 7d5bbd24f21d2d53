/*
 * Bridges the SyncML engine's Store interface to the contact repository. Incoming items are
 * converted to IItem, decoded to ContactDTO through the EncodingContext and written to the
 * container whose folder id matches the item's parent id. Outgoing client changes are read from
 * the session's commands, encoded and returned as TxItemImpl. Every operation reads the session's
 * contactContainers map, keyed by folder id, and every error surfaces as SyncException.DataError
 * with a context map naming the operation.
 */
package se.melterel.contactsync.sync.store

import java.io.IOException

import org.slf4j.Logger

import se.melterel.contactsync.exception.SyncException
import se.melterel.contactsync.log.LogFacade
import se.melterel.contactsync.sync.data.contacts.data.ContactSyncRepository
import se.melterel.contactsync.sync.data.contacts.encode.EncodingContext
import se.melterel.contactsync.sync.data.contacts.entity.ContactDTO
import se.melterel.contactsync.sync.engine.syncml.document.DocumentUtil
import se.melterel.contactsync.sync.engine.syncml.store.Item
import se.melterel.contactsync.sync.engine.syncml.store.Store
import se.melterel.contactsync.sync.engine.syncml.store.TxItemImpl
import se.melterel.contactsync.sync.rpc.IItem
import se.melterel.contactsync.sync.session.SyncSession

class SyncStore(
    private val mContactSyncRepository: ContactSyncRepository,
    private val mEncodingContext: EncodingContext,
) : Store,
    LogFacade {
    /**
     * Asks the repository to persist sync state for each container in the session; an empty map
     * persists nothing.
     */
    override fun commitAnchor(syncSession: SyncSession) {
        syncSession.contactContainers.values.forEach { contactContainer ->
            mContactSyncRepository.persistSync(contactContainer!!)
        }
    }

    override fun delete(
        syncSession: SyncSession,
        id: String,
    ): Boolean {
        logger.info("### Incoming delete for contact with ID: $id")
        // Containers are tried in map iteration order. The first one that holds the id and reports
        // a successful delete ends the search with true. A container that holds the id but whose
        // delete returns false does not stop the loop. An empty map, or no successful delete
        // anywhere, gives false.
        syncSession.contactContainers.values.forEach { contactContainer ->
            if (mContactSyncRepository.getContact(contactContainer!!, id) != null) {
                if (mContactSyncRepository.deleteContact(contactContainer, id)) {
                    logger.info("Successfully deleted contact with ID: $id from ${contactContainer.folderId}")
                    return true
                }
            } else {
                logger.info("Delete for contact with ID: $id not found in repository ${contactContainer.folderId}")
            }
        }
        return false
    }

    override fun insert(
        syncSession: SyncSession,
        item: Item,
    ): String {
        logger.info("### Incoming contact insert")
        val iItem = item.toIItem()
        // Example: a parentId with no matching folder falls back to the default container's
        // folderId, looked up in the same map; if that also misses, DataError is thrown before any
        // decoding.
        val contactContainer = syncSession.contactContainers[iItem.parentId]
        val contactSyncProvider =
            contactContainer ?: run {
                logger.warn("contact doesn't have valid parent id, put in default account")
                val defaultFolderId = syncSession.defaultContactContainer.folderId
                syncSession.contactContainers[defaultFolderId]
            } ?: run {
                logger.error("Failed to find contact handler.")
                throw SyncException.DataError(
                    cause = Exception("Failed to find contact handler."),
                )
            }
        try {
            val contactDTO = mEncodingContext.decode(ContactDTO::class.java, iItem)
            val createdContact = mContactSyncRepository.insertContact(contactSyncProvider, contactDTO!!)
            // The new raw contact id is returned as a string; a null contact or a null
            // rawContactId becomes DataError.
            return createdContact?.rawContactId?.toString()
                ?: throw SyncException.DataError(
                    cause = Exception("Failed to insert contact, no ID returned."),
                )
        } catch (ioe: IOException) {
            logger.warn("Failed to decode contact: $iItem", ioe)
            throw SyncException.DataError(
                cause = ioe,
                context = mapOf("type" to "insertContact_decode", "contactId" to iItem.id, "parentId" to iItem.parentId),
            )
        } catch (e: Exception) {
            // SyncException is itself an Exception, so without this check the DataError thrown
            // above would be wrapped a second time and lose its own cause.
            if (e is SyncException) throw e
            throw SyncException.DataError(
                cause = e,
                context = mapOf("type" to "insertContact", "contactId" to iItem.id, "parentId" to iItem.parentId),
            )
        }
    }

    /**
     * Returns null when no client change is left. Encoding IOExceptions and other failures are
     * wrapped as DataError with distinct type values.
     */
    override fun next(syncSession: SyncSession): TxItemImpl? {
        val iItem =
            try {
                getNextIitem(syncSession)
            } catch (e: IOException) {
                logger.warn("Failed to encode contact", e)
                throw SyncException.DataError(
                    cause = e,
                    context = mapOf("type" to "nextContact_encode"),
                )
            } catch (e: Exception) {
                if (e is SyncException) throw e
                throw SyncException.DataError(
                    cause = e,
                    context = mapOf("type" to "nextContact"),
                )
            }
        return iItem.toItem()
    }

    override fun update(
        syncSession: SyncSession,
        item: Item,
    ) {
        logger.info("### Incoming contact update")
        val iItem = item.toIItem()
        // Unlike insert, there is no default-folder fallback, so an unknown parent id always fails
        // before decoding.
        val contactContainer = syncSession.contactContainers[iItem.parentId]
        val contactSyncProvider =
            contactContainer ?: run {
                logger.warn("Failed to update contact since no contact handler exists for folder: ${iItem.parentId}")
                throw SyncException.DataError(
                    cause = Exception("Failed to update contact, no contact handler exists for folder: ${iItem.parentId}"),
                )
            }
        try {
            val contactDTO = mEncodingContext.decode(ContactDTO::class.java, iItem)
            // The contact is addressed by the incoming item's id inside the container chosen by
            // its parent id.
            mContactSyncRepository.editContact(contactSyncProvider, iItem.id, contactDTO!!)
        } catch (ioe: IOException) {
            logger.warn("Failed to decode contact", ioe)
            throw SyncException.DataError(
                cause = ioe,
                context = mapOf("type" to "updateContact_decode", "contactId" to iItem.id, "parentId" to iItem.parentId),
            )
        } catch (e: Exception) {
            if (e is SyncException) throw e
            throw SyncException.DataError(
                cause = e,
                context = mapOf("type" to "updateContact", "contactId" to iItem.id, "parentId" to iItem.parentId),
            )
        }
    }

    @Throws(IOException::class)
    private fun getNextIitem(syncSession: SyncSession): IItem? {
        // An empty Optional yields null, which next passes on unchanged to the engine as the end
        // of outgoing changes.
        val clientChange = syncSession.syncCommands.removeClientChange()
        return if (clientChange.isPresent) {
            val iItem = mEncodingContext.encode(clientChange.get())
            logger.info("Sending client change with parentid ${iItem.parentId} and ID: ${iItem.id}")
            iItem
        } else {
            logger.info("No more client changes to send")
            null
        }
    }

    /**
     * Copies the engine item field by field; mimeType becomes contentType, totalSize becomes size,
     * and the document data is converted to bytes.
     */
    private fun Item.toIItem(): IItem {
        return IItem().apply {
            id = this@toIItem.id
            parentId = this@toIItem.parentId
            contentType = this@toIItem.mimeType
            delete = this@toIItem.isDeleted
            moreData = this@toIItem.isMoreData
            size = this@toIItem.totalSize
            data = DocumentUtil.asBytes(this@toIItem.data)
        }
    }

    /**
     * Null stays null. A delete keeps only the id, so its parent id, content type and data are not
     * sent.
     */
    private fun IItem?.toItem(): TxItemImpl? {
        val iItem = this ?: return null
        if (iItem.delete) {
            return TxItemImpl(iItem.id)
        } else {
            return TxItemImpl(iItem.id, iItem.parentId, iItem.contentType, iItem.data)
        }
    }

    override val logger: Logger
        get() = super<LogFacade>.logger
}
