/*
 * Implements ServerPhotoMetadataRepository by forwarding each call one-to-one to
 * ServerPhotoMetadataDao and returning its result unchanged. Unlike ContactDaoWrapper, it maps no
 * exceptions, so database errors reach callers exactly as the DAO throws them.
 */
package se.melterel.contactsync.sync.data.contacts.changelog

import se.melterel.contactsync.sync.data.contacts.entity.ServerPhotoMetadata
import se.melterel.contactsync.sync.data.contacts.entity.ServerPhotoMetadataDao

class ServerPhotoMetadataRepositoryImpl(
    private val serverPhotoMetadataDao: ServerPhotoMetadataDao
) : ServerPhotoMetadataRepository {
    /**
     * insertOrUpdate maps onto the DAO's insert; whether an existing row is replaced is decided by
     * that DAO.
     */
    override fun insertOrUpdate(metadata: ServerPhotoMetadata): Long =
        serverPhotoMetadataDao.insert(metadata)

    override fun get(rawContactId: Long, accountName: String, accountType: String): ServerPhotoMetadata? =
        serverPhotoMetadataDao.get(rawContactId, accountName, accountType)

    override fun delete(rawContactId: Long, accountName: String, accountType: String): Int =
        serverPhotoMetadataDao.delete(rawContactId, accountName, accountType)

    override fun getAll(accountName: String, accountType: String): List<ServerPhotoMetadata> =
        serverPhotoMetadataDao.getAll(accountName, accountType)
}
