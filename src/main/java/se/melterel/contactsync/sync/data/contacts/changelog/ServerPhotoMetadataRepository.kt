/*
 * Stores ServerPhotoMetadata records keyed by raw contact id plus account name and type,
 * supporting upsert, lookup, deletion and listing of all records for one account.
 */
package se.melterel.contactsync.sync.data.contacts.changelog

import se.melterel.contactsync.sync.data.contacts.entity.ServerPhotoMetadata

interface ServerPhotoMetadataRepository {
    fun insertOrUpdate(metadata: ServerPhotoMetadata): Long
    fun get(rawContactId: Long, accountName: String, accountType: String): ServerPhotoMetadata?
    fun delete(rawContactId: Long, accountName: String, accountType: String): Int
    fun getAll(accountName: String, accountType: String): List<ServerPhotoMetadata>
}
