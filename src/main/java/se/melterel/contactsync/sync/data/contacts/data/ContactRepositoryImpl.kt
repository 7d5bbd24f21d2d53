/*
 * Reads and writes the raw contacts of one account in the Android contacts provider through an
 * injected ContactProvider. Writes are collected into a single operation list with buildBatch and
 * sent in one applyBatch call, and insert and edit then re-read the stored raw contact with
 * getContact. Reads query RawContactsEntity, which gives one row per data item, and parseCursorRow
 * folds those rows into RawContact objects keyed by raw contact id. List reads are then filtered
 * by group membership and the validation strategy. Provider failures become SyncException with a
 * context map, except in insertContact, which returns null when the batch fails.
 */
package se.melterel.contactsync.sync.data.contacts.data

import android.content.ContentValues
import android.net.Uri
import android.provider.ContactsContract
import se.melterel.contactsync.log.LogFacade
import se.melterel.contactsync.sync.data.contacts.contactproviderconverter.ContactDataOperation
import se.melterel.contactsync.sync.data.contacts.converter.ContactProviderDataConverter
import se.melterel.contactsync.sync.data.contacts.cursor.CursorWrapper
import se.melterel.contactsync.sync.data.contacts.cursor.CursorWrapperImpl
import se.melterel.contactsync.sync.data.contacts.entity.ContactContainer
import se.melterel.contactsync.sync.data.contacts.entity.ContactDTO
import se.melterel.contactsync.sync.data.contacts.entity.RawContact

/**
 * Implementation of [ContactRepository] that uses a [ContactProvider].
 */
class ContactRepositoryImpl(
    private val mContactProvider: ContactProvider,
    private val mContactProviderConverter: ContactProviderDataConverter,
    private val mContactValidationStrategy: ContactValidationStrategy,
) : ContactRepository, LogFacade {

    override fun insertContact(
        contactContainer: ContactContainer,
        contact: ContactDTO,
    ): RawContact? {
        val ops = buildBatch {
            insert(
                uri = ContactsContract.RawContacts.CONTENT_URI,
                values = ContentValues().apply {
                    put(ContactsContract.RawContacts.ACCOUNT_NAME, contactContainer.accountName)
                    put(ContactsContract.RawContacts.ACCOUNT_TYPE, contactContainer.accountType)
                },
            )
            // A new contact has no existing rows to replace, so only Insert operations are used
            // and Delete, Nothing or other results from the converter are skipped.
            mContactProviderConverter.convertToContentValues(contact).forEach { operation ->
                when (operation) {
                    is ContactDataOperation.Insert -> {
                        operation.contentValuesList.forEach { data ->
                            insertWithBackReference(
                                ContactsContract.Data.CONTENT_URI,
                                data,
                                ContactsContract.Data.RAW_CONTACT_ID,
                                0,
                            )
                        }
                    }
                    else -> logger.debug("Ignoring non-insert operation for new contact")
                }
            }
        }.toMutableList()

        // The membership row is appended after the data rows and also uses back reference 0, so it
        // joins the raw contact created by the first operation in this batch.
        if (contactContainer.isGroupRequired) {
            try {
                // A missing group is created in its own applyBatch call before the contact batch
                // is applied.
                val groupId = getOrCreateGroupId(contactContainer)
                ops.addAll(
                    buildBatch {
                        insertWithBackReference(
                            ContactsContract.Data.CONTENT_URI,
                            ContentValues().apply {
                                put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE)
                                put(ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID, groupId)
                            },
                            ContactsContract.Data.RAW_CONTACT_ID,
                            0,
                        )
                    },
                )
            } catch (exception: Exception) {
                // A SyncException from getOrCreateGroupId is rethrown as is, so that error is not
                // wrapped a second time with this method's context.
                if (exception is se.melterel.contactsync.exception.SyncException) throw exception
                throw se.melterel.contactsync.exception.SyncException.ContentProviderError(
                    context = listOfNotNull(
                        "operation" to "insertContact_addGroupMembership",
                        "accountName" to contactContainer.accountName,
                        "accountType" to contactContainer.accountType,
                        "contactName" to contact.contactName!!.formattedName.obfuscateName(),
                        "isGroupRequired" to contactContainer.isGroupRequired.toString(),
                        "originalExceptionType" to exception::class.simpleName,
                    ).toMap(),
                    cause = exception,
                )
            }
        }

        return try {
            // This runs after any group insert has already been applied in its own batch, so a
            // newly created group stays even if this batch fails.
            val result = mContactProvider.applyBatch(ContactsContract.AUTHORITY, ops)

            // result[0] belongs to the raw contact insert, and its URI ends in the new row id, so
            // a URI ending in /42 gives "42".
            val rawContactId = result[0].uri?.lastPathSegment

            // Ensure the ID isn't null or blank
            if (!rawContactId.isNullOrBlank()) {
                // The contact is read back from the provider rather than built from the DTO, so
                // the caller gets the stored row ids and versions. This read does not apply the
                // group or validation filter.
                getContact(contactContainer, rawContactId)
            } else {
                null
            }
        } catch (e: Exception) {
            // Failures of the contact batch are logged and turned into a null result rather than
            // thrown, unlike the group step above and editContact.
            logger.error("Failed to insert contact into provider $contact with exception ${e.message}")
            null
        }
    }

    /**
     * Retrieves an existing group or creates a new one for the given account.
     * If [groupTitle] is not provided, it defaults to "My Contacts".
     */
    private fun getOrCreateGroupId(
        contactContainer: ContactContainer,
        groupTitle: String = "My Contacts",
    ): Long {
        // Any failure here, including a null URI or a non-numeric id from the insert result, is
        // caught and rethrown as ContentProviderError with the group title in its context.
        try {
            // 1. Query for existing group
            var groupId = mContactProvider.query(
                uri = ContactsContract.Groups.CONTENT_URI,
                projection = arrayOf(ContactsContract.Groups._ID),
                selection = "${ContactsContract.Groups.TITLE} = ? AND ${ContactsContract.Groups.ACCOUNT_NAME} = ? AND ${ContactsContract.Groups.ACCOUNT_TYPE} = ?",
                selectionArgs = arrayOf(groupTitle, contactContainer.accountName, contactContainer.accountType),
                sortOrder = null,
            )?.use { cursor ->
                if (cursor.moveToFirst()) {
                    // If several groups match the title and account, the id from the first row the
                    // cursor returns is used. A null cursor or no matching row gives the sentinel
                    // -1.
                    cursor.getLong(cursor.getColumnIndexOrThrow(ContactsContract.Groups._ID))
                } else {
                    -1L
                }
            } ?: -1L

            // 2. Create group if it doesn't exist
            if (groupId == -1L) {
                // When no group is found, the group is inserted in its own batch and the returned
                // value is the row id the provider assigned to it.
                groupId = mContactProvider.applyBatch(
                    ContactsContract.AUTHORITY,
                    buildBatch {
                        // The group insert always carries the sync adapter flag, whatever
                        // isSyncAdapter the container holds.
                        insert(
                            uri = ContactsContract.Groups.CONTENT_URI.buildUpon()
                                .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true")
                                .build(),
                            values = ContentValues().apply {
                                put(ContactsContract.Groups.TITLE, groupTitle)
                                // The new group is created as visible.
                                put(ContactsContract.Groups.GROUP_VISIBLE, 1)
                                put(ContactsContract.Groups.ACCOUNT_NAME, contactContainer.accountName)
                                put(ContactsContract.Groups.ACCOUNT_TYPE, contactContainer.accountType)
                            },
                        )
                    },
                )[0].uri!!.lastPathSegment!!.toLong()
            }

            // This is either the id of an existing group or the id parsed from the insert URI, so
            // it is never the -1 sentinel when returned.
            return groupId
        } catch (e: Exception) {
            if (e is se.melterel.contactsync.exception.SyncException) throw e
            throw se.melterel.contactsync.exception.SyncException.ContentProviderError(
                context = listOfNotNull(
                    "operation" to "getOrCreateGroupId",
                    "accountName" to contactContainer.accountName,
                    "accountType" to contactContainer.accountType,
                    "groupTitle" to groupTitle,
                    "originalExceptionType" to e::class.simpleName,
                ).toMap(),
                cause = e,
            )
        }
    }

    override fun getContact(contactContainer: ContactContainer, id: String): RawContact? {
        // The selection matches both the account and the raw contact id, so an id that belongs to
        // another account gives an empty list.
        val contacts = querySingleContact(contactContainer, id)
        // An empty list and a list of more than one raw contact both give null.
        if (contacts.size != 1) {
            return null
        }
        return contacts[0]
    }

    override fun getContactsFromIds(contactContainer: ContactContainer, ids: List<String>): List<RawContact> {
        // One placeholder is made per id, so three ids give "IN (?,?,?)" with the ids as arguments
        // in the same order. This query does not limit rows to the container's account.
        val selection = "${ContactsContract.Data._ID} IN (${ids.joinToString(",") { "?" }})"
        val selectionArgs = ids.toTypedArray()
        val cursor = queryContactData(contactContainer.isSyncAdapter, selection, selectionArgs)
        return filterValidContacts(cursor, contactContainer.isGroupRequired)
    }

    override fun getAll(contactContainer: ContactContainer): List<RawContact> {
        // DELETED=0 leaves out raw contacts the provider has only marked as deleted.
        val selection = "${ContactsContract.RawContacts.ACCOUNT_NAME}=? AND ${ContactsContract.RawContacts.ACCOUNT_TYPE}=? AND ${ContactsContract.RawContacts.DELETED}=0"
        val selectionArgs = arrayOf(contactContainer.accountName, contactContainer.accountType)
        val contactsBeforeFilter = queryContactData(contactContainer.isSyncAdapter, selection, selectionArgs)
        return filterValidContacts(contactsBeforeFilter, contactContainer.isGroupRequired)
    }

    /**
     * Filters out invalid contacts from the query result.
     * A contact is kept if it is in a group (when [isGroupRequired]) and passes the validation strategy.
     */
    private fun filterValidContacts(contactsBeforeFilter: List<RawContact>, isGroupRequired: Boolean): List<RawContact> {
        // partition keeps the input order in both lists. A contact must pass both checks to be
        // kept.
        val (validContacts, invalidContacts) = contactsBeforeFilter.partition {
            // When isGroupRequired is false, this is always true. When it is true, the contact
            // needs at least one group membership data row.
            val isInRequiredGroup = !(isGroupRequired && !hasGroup(it))
            val isValid = mContactValidationStrategy.isValid(it)
            isInRequiredGroup && isValid
        }

        if (invalidContacts.isNotEmpty()) {
            // Discarded contacts are only logged and are not removed from the provider.
            logger.info("Discarding ${invalidContacts.size} contacts that did not meet validation criteria.")
            invalidContacts.forEach { contact ->
                logger.debug("Discarded contact with id: ${contact.rawContactId}")
            }
        }
        return validContacts
    }

    private fun querySingleContact(contactContainer: ContactContainer, id: String): List<RawContact> {
        // Account name and type are matched together with the id, so a raw contact of another
        // account is not returned.
        val selection = "${ContactsContract.RawContacts.ACCOUNT_NAME}=? AND ${ContactsContract.RawContacts.ACCOUNT_TYPE}=? AND ${ContactsContract.RawContacts._ID}=?"
        val selectionArgs = arrayOf(contactContainer.accountName, contactContainer.accountType, id)
        return queryContactData(contactContainer.isSyncAdapter, selection, selectionArgs)
    }

    override fun editContact(
        contactContainer: ContactContainer,
        id: String,
        contact: ContactDTO,
    ): RawContact? {
        // The whole edit is one batch, so the assert, deletes and inserts are applied through a
        // single applyBatch call.
        val ops = buildBatch {
            // Checks that the raw contact belongs to the account before the data is changed
            assert(
                uri = ContactsContract.RawContacts.CONTENT_URI.addCallerIsSyncAdapter(contactContainer.isSyncAdapter),
                values = ContentValues().apply {
                    // The assert expects these account values on the row with this id. If they do
                    // not match, the batch fails and the exception is wrapped below.
                    put(ContactsContract.RawContacts.ACCOUNT_NAME, contactContainer.accountName)
                    put(ContactsContract.RawContacts.ACCOUNT_TYPE, contactContainer.accountType)
                },
                selection = "${ContactsContract.RawContacts._ID}=?",
                selectionArgs = arrayOf(id),
            )

            // Delete and insert operations for contact details
            mContactProviderConverter.convertToContentValues(contact).forEach { operation ->
                when (operation) {
                    is ContactDataOperation.Delete -> {
                        // The converter's own selection narrows the rows of this raw contact.
                        // Without one, every row of that mimetype for this raw contact is deleted.
                        val selection = "${ContactsContract.Data.RAW_CONTACT_ID} = ? AND " + (operation.selection ?: "${ContactsContract.Data.MIMETYPE} = ?")
                        // The id always binds to the first placeholder. With no converter
                        // selection, the arguments are [id, mimeType] for "raw_contact_id = ? AND
                        // mimetype = ?".
                        val selectionArgs = arrayOf(id) + (operation.selectionArgs?.toTypedArray() ?: arrayOf(operation.mimeType))
                        delete(
                            uri = ContactsContract.Data.CONTENT_URI.addCallerIsSyncAdapter(contactContainer.isSyncAdapter),
                            selection = selection,
                            selectionArgs = selectionArgs,
                        )
                    }
                    is ContactDataOperation.Insert -> {
                        // Each Insert first removes every existing row of its mimetype for this
                        // raw contact, so the new rows replace the old ones instead of being added
                        // next to them.
                        delete(
                            uri = ContactsContract.Data.CONTENT_URI.addCallerIsSyncAdapter(contactContainer.isSyncAdapter),
                            selection = "${ContactsContract.Data.RAW_CONTACT_ID} = ? AND ${ContactsContract.Data.MIMETYPE} = ?",
                            selectionArgs = arrayOf(id, operation.mimeType),
                        )
                        // The raw contact id is written into the converter's ContentValues
                        // themselves, so the same objects now carry this id.
                        operation.contentValuesList.forEach { data ->
                            data.put(ContactsContract.Data.RAW_CONTACT_ID, id)
                            insert(
                                uri = ContactsContract.Data.CONTENT_URI.addCallerIsSyncAdapter(contactContainer.isSyncAdapter),
                                values = data,
                            )
                        }
                    }
                    is ContactDataOperation.Nothing -> logger.debug("No operation needed for mimetype")
                    // A null result from the converter is logged and adds no operation to the
                    // batch.
                    null -> logger.debug("Null operation returned from converter")
                }
            }
        }
        try {
            // Unlike insertContact, a failed edit batch is thrown as ContentProviderError, with
            // the number of operations in its context.
            mContactProvider.applyBatch(ContactsContract.AUTHORITY, ops)
            return getContact(contactContainer, id)
        } catch (e: Exception) {
            throw se.melterel.contactsync.exception.SyncException.ContentProviderError(
                context = mapOf(
                    "operation" to "editContact",
                    "accountName" to contactContainer.accountName,
                    "accountType" to contactContainer.accountType,
                    "name" to contact.contactName!!.formattedName.obfuscateName(),
                    "opsize" to ops.size.toString(),
                ),
                cause = e,
            )
        }
    }

    /**
     * Only the mimetype column of each data row is checked. The group id the row points at is not
     * checked.
     */
    private fun hasGroup(rawContact: RawContact): Boolean {
        return rawContact.data.any { contentValues ->
            ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE == contentValues.getAsString(ContactsContract.CommonDataKinds.GroupMembership.MIMETYPE)
        }
    }

    override fun deleteContact(contactContainer: ContactContainer, id: String): Boolean {
        val numberOfRowsAffected = try {
            // The id is appended to the raw contacts URI, and the account selection below must
            // also match, so an id from another account deletes nothing and gives false.
            val contactUri = Uri.withAppendedPath(ContactsContract.RawContacts.CONTENT_URI, id)
            // When isSyncAdapter is false, the contacts provider marks the raw contact as deleted
            // rather than removing the row.
            mContactProvider.delete(
                uri = contactUri.addCallerIsSyncAdapter(contactContainer.isSyncAdapter),
                selection = "${ContactsContract.RawContacts.ACCOUNT_NAME}=? AND ${ContactsContract.RawContacts.ACCOUNT_TYPE}=?",
                selectionArgs = arrayOf(contactContainer.accountName, contactContainer.accountType),
            )
        } catch (e: Exception) {
            throw se.melterel.contactsync.exception.SyncException.ContentProviderError(
                context = mapOf(
                    "operation" to "deleteContact",
                    "accountName" to contactContainer.accountName,
                    "accountType" to contactContainer.accountType,
                    "contactId" to id,
                ),
                cause = e,
            )
        }
        // True when at least one row was deleted.
        return numberOfRowsAffected > 0
    }

    override fun clearRepository(contactContainer: ContactContainer): Boolean {
        val numberOfRowsAffected = try {
            // Only a sync adapter caller clears the account. Otherwise no provider call is made,
            // and the count of 0 makes the method return false.
            if (contactContainer.isSyncAdapter) {
                mContactProvider.delete(
                    uri = ContactsContract.RawContacts.CONTENT_URI.addCallerIsSyncAdapter(true),
                    selection = "${ContactsContract.RawContacts.ACCOUNT_NAME}=? AND ${ContactsContract.RawContacts.ACCOUNT_TYPE}=?",
                    selectionArgs = arrayOf(contactContainer.accountName, contactContainer.accountType),
                )
            } else {
                0
            }
        } catch (e: Exception) {
            throw se.melterel.contactsync.exception.SyncException.ContentProviderError(
                context = mapOf(
                    "operation" to "clearRepository",
                    "accountName" to contactContainer.accountName,
                    "accountType" to contactContainer.accountType,
                ),
                cause = e,
            )
        }
        return numberOfRowsAffected > 0
    }

    /**
     * @param isSyncAdapter true if the code is being called from within sync, else false
     */
    private fun queryContactData(isSyncAdapter: Boolean, selection: String? = null, selectionArgs: Array<String> = arrayOf()): List<RawContact> {
        // A query failure is thrown as DataError with the URI, selection and arguments in its
        // context.
        val cursor = try {
            mContactProvider.query(
                ContactsContract.RawContactsEntity.CONTENT_URI.addCallerIsSyncAdapter(isSyncAdapter),
                PROJECTION,
                selection,
                selectionArgs,
                "${ContactsContract.RawContacts._ID} ASC",
            )
        } catch (e: Exception) {
            throw se.melterel.contactsync.exception.SyncException.DataError(
                cause = e,
                context = mapOf(
                    "source" to "ContactsProvider.query",
                    "operation" to "read",
                    "uri" to ContactsContract.RawContactsEntity.CONTENT_URI.addCallerIsSyncAdapter(isSyncAdapter).toString(),
                    "selection" to selection,
                    "selectionArgs" to selectionArgs.joinToString(),
                ),
            )
        }

        // The rows arrive ordered by raw contact id. mutableMapOf keeps insertion order, so the
        // returned list is in ascending raw contact id.
        return cursor.use { c ->
            val contactMap = mutableMapOf<Long, RawContact>()
            // Rows are read through CursorWrapperImpl, which parseCursorRow and readDataKeys use
            // in place of the raw cursor.
            val cursorWrapper = CursorWrapperImpl(c)

            while (cursorWrapper.moveToNext()) {
                // Each row adds one data item to the RawContact for its raw contact id, creating
                // that RawContact on its first row.
                parseCursorRow(cursorWrapper, contactMap)
            }

            contactMap.values.toList()
        }
    }

    /**
     * The COLUMN_* positions read below must match the order of PROJECTION. Reordering PROJECTION
     * changes what every getter reads.
     */
    private fun parseCursorRow(cursor: CursorWrapper, contactMap: MutableMap<Long, RawContact>) {
        // Top-level variables
        var rawContactId = -1L
        // The variables below are declared outside the try so the catch block can report how far
        // the row was read. An empty string or -1 means that column had not been read yet.
        var mimetype: String? = ""
        var accountName: String? = ""
        var accountType: String? = ""

        // Loop-dependent variables
        // (Stored here so the readDataKeys callback can update them for the catch block)
        var datakeyIndex = ""
        var columnIndex = -1
        var dataType = ""

        try {
            // --- Get the raw contact columns of this row
            rawContactId = cursor.getLong(COLUMN_RAW_CONTACT_ID)
            val contactId = cursor.getLong(COLUMN_CONTACT_ID)
            accountName = cursor.getString(COLUMN_ACCOUNT_NAME)
            accountType = cursor.getString(COLUMN_ACCOUNT_TYPE)
            // DIRTY, DELETED and STARRED are stored as integers, and only the value 1 counts as
            // true.
            val dirty = cursor.getInt(COLUMN_DIRTY) == 1
            val version = cursor.getLong(COLUMN_VERSION)
            // These values are force-unwrapped when the RawContact is built, so a null source id
            // or sync column throws, and the catch turns that into DataError.
            val sourceId = cursor.getString(COLUMN_SOURCE_ID)
            val syncId = cursor.getString(COLUMN_SYNC1)
            val syncId2 = cursor.getString(COLUMN_SYNC2)
            val syncId3 = cursor.getString(COLUMN_SYNC3)
            val syncId4 = cursor.getString(COLUMN_SYNC4)
            val deleted = cursor.getInt(COLUMN_DELETED) == 1
            val starred = cursor.getInt(COLUMN_STARRED) == 1

            // --- Get the data columns of this row
            val data = ContentValues().apply {
                put(ContactsContract.RawContactsEntity.DATA_ID, cursor.getLong(COLUMN_DATA_ID))
                // The mimetype is also kept in the outer variable so an error later in the row can
                // report it.
                mimetype = cursor.getString(COLUMN_MIMETYPE)
                put(ContactsContract.RawContactsEntity.MIMETYPE, mimetype)
                put(ContactsContract.RawContactsEntity.IS_PRIMARY, cursor.getLong(COLUMN_IS_PRIMARY))
                put(ContactsContract.RawContactsEntity.IS_SUPER_PRIMARY, cursor.getLong(COLUMN_IS_SUPER_PRIMARY))
                put(ContactsContract.RawContactsEntity.DATA_VERSION, cursor.getLong(COLUMN_DATA_VERSION))
                // The group source id is only put when present, so contacts with no group
                // membership get no such key.
                if (!cursor.isNull(COLUMN_GROUP_SOURCE_ID)) {
                    put(ContactsContract.CommonDataKinds.GroupMembership.GROUP_SOURCE_ID, cursor.getString(COLUMN_GROUP_SOURCE_ID))
                }

                // The callback copies the current column, key and type into the outer variables
                // after each column has been read.
                readDataKeys(cursor, this) { i, key, type ->
                    columnIndex = i
                    datakeyIndex = key
                    dataType = type
                }
            }

            // Contact-specific columns are only used the first time we see the contact
            contactMap.getOrPut(rawContactId) {
                // These account and sync values come only from the first row seen for this raw
                // contact id. Later rows of the same raw contact only add their data values.
                RawContact(
                    rawContactId = rawContactId,
                    contactId = contactId,
                    accountName = accountName,
                    accountType = accountType,
                    dirty = dirty,
                    version = version,
                    sourceId = sourceId!!,
                    sync1 = syncId!!,
                    sync2 = syncId2!!,
                    sync3 = syncId3!!,
                    sync4 = syncId4!!,
                    deleted = deleted,
                    starred = starred,
                )
            }.data.add(data)
        } catch (e: Exception) {
            // The context holds the last values the outer variables received before the failure.
            throw se.melterel.contactsync.exception.SyncException.DataError(
                cause = e,
                context = mapOf(
                    "rawContactId" to rawContactId,
                    "accountName" to accountName,
                    "accountType" to accountType,
                    "mimetype" to mimetype,
                    "datakeyIndex" to datakeyIndex,
                    "columnIndex" to columnIndex,
                    "dataType" to dataType,
                ),
            )
        }
    }

    private fun readDataKeys(
        cursor: CursorWrapper,
        contentValues: ContentValues,
        onProgress: (i: Int, datakey: String, type: String) -> Unit,
    ) {
        // Each DATA_KEYS entry is read from its own column, counted from COLUMN_DATA1, so the key
        // order must match the column order of PROJECTION.
        DATA_KEYS.indices.forEach { i ->
            // The data key columns start at index 7 of the projection
            val columnIndex = i + COLUMN_DATA1
            val datakey = DATA_KEYS[i]

            // The type checks run in this order, and the first one that matches decides the
            // getter. Null columns are not put into the ContentValues, so they are missing rather
            // than stored as null.
            val type = when {
                cursor.isNull(columnIndex) -> "null"
                cursor.isLong(columnIndex) -> {
                    contentValues.put(datakey, cursor.getLong(columnIndex))
                    "long"
                }
                cursor.isFloat(columnIndex) -> {
                    contentValues.put(datakey, cursor.getFloat(columnIndex))
                    "float"
                }
                cursor.isString(columnIndex) -> {
                    contentValues.put(datakey, cursor.getString(columnIndex))
                    "string"
                }
                cursor.isBlob(columnIndex) -> {
                    contentValues.put(datakey, cursor.getBlob(columnIndex))
                    "blob"
                }
                else -> "unknown"
            }

            // onProgress is called only after the column has been read. If reading a column
            // throws, the reported index is the previous column, and for the first data column it
            // is still -1.
            onProgress(columnIndex, datakey, type)
        }
    }
}
