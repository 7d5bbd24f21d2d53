/*
 * Keeps a changelog of contacts per account in the contact_changelog table and reads it back. Each
 * row holds a raw contact id, the account name and type, lastModified and lastSynced timestamps, a
 * deleted flag and one hash string per contact part. The constructor builds three entity adapters
 * and two shared statements once, and every DAO method runs its SQL on the same RoomDatabase.
 * Writes run inside a transaction begun on that database, and reads map each cursor row into a
 * HashedContact through its sixteen-argument constructor. markDeletedContactsNotIn soft-deletes
 * rows, getOutOfSyncContacts then finds rows whose lastModified is newer than lastSynced,
 * markAllSynced stamps them, and deleteContactsMarkedForDeletion removes the soft-deleted rows.
 */
package se.melterel.contactsync.sync.data.contacts.changelog;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import se.melterel.contactsync.sync.data.contacts.entity.HashedContact;

/**
 * Implements ContactDao over a single RoomDatabase. Apart from the adapters and statements created
 * in the constructor it keeps no state, so calls do not depend on each other except through the
 * rows they write.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ContactDao_Impl implements ContactDao {
    // Database that owns every transaction, query and compiled statement used here; all methods go
    // through it rather than opening their own connections.
    private final RoomDatabase __db;

    // Adapter used only by insertNewContacts. Its statement uses OR IGNORE, so a row that
    // conflicts with an existing row leaves the stored row unchanged instead of failing the batch.
    private final EntityInsertionAdapter<HashedContact> __insertionAdapterOfHashedContact;

    // Adapter used only by insertOrUpdateContacts. Its statement uses OR REPLACE, so under
    // standard SQLite rules a conflicting stored row is deleted and the new row is written in its
    // place, with every column taken from the new entity.
    private final EntityInsertionAdapter<HashedContact> __insertionAdapterOfHashedContact_1;

    // Adapter used only by updateExistingContacts. It matches rows by rawContactId alone, so an
    // entity whose id has no stored row changes nothing and raises no error.
    private final EntityDeletionOrUpdateAdapter<HashedContact> __updateAdapterOfHashedContact;

    // Shared statement for deleteContactsMarkedForDeletion; each call acquires it, binds the two
    // account values and must release it afterwards so the next call can reuse it.
    private final SharedSQLiteStatement __preparedStmtOfDeleteContactsMarkedForDeletion;

    // Shared statement for markAllSynced, reused across calls in the same acquire, bind, release
    // pattern as the delete statement.
    private final SharedSQLiteStatement __preparedStmtOfMarkAllSynced;

    // Only builds the SQL text providers and the bind logic; no SQL runs until one of the DAO
    // methods is called.
    public ContactDao_Impl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfHashedContact = new EntityInsertionAdapter<HashedContact>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                // The column order in this list fixes the placeholder numbers that bind uses:
                // rawContactId is 1, the two account values are 2 and 3, the timestamps are 4 and
                // 5, deleted is 6 and the ten hashes are 7 to 16.
                return "INSERT OR IGNORE INTO `contact_changelog` (`rawContactId`,`accountName`,`accountType`,`lastModified`,`lastSynced`,`deleted`,`contactHash`,`contactNameHash`,`phoneNumberHash`,`emailAddressHash`,`postalAddressHash`,`birthdayHash`,`noteHash`,`organizationHash`,`photoHash`,`websiteHash`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Copies one entity into the sixteen placeholders. Nullable strings are bound as NULL
            // when absent, because bindString cannot take null; the id and the two timestamps are
            // primitive longs and are always bound.
            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement,
                    @NonNull final HashedContact entity) {
                statement.bindLong(1, entity.getRawContactId());
                // Account name and type are stored as NULL when missing. The account filters in
                // the queries below use "=", which never matches NULL, so such rows cannot be
                // found by account.
                if (entity.getAccountName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getAccountName());
                }
                if (entity.getAccountType() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getAccountType());
                }
                // Both timestamps are compared with each other in getOutOfSyncContacts, so they
                // must use the same time unit for the out-of-sync test to mean anything.
                statement.bindLong(4, entity.getLastModified());
                statement.bindLong(5, entity.getLastSynced());
                final int _tmp;
                // SQLite has no boolean type, so the flag is stored as 1 or 0. The queries test
                // deleted = 1 and deleted = 0, so writing only these two values keeps every row
                // visible to one of the filters; for example, deleted true binds 1 at index 6.
                _tmp = entity.getDeleted() ? 1 : 0;
                statement.bindLong(6, _tmp);
                // Each hash column from here to index 16 follows the same rule: a null hash
                // becomes SQL NULL, and anything else is stored as given.
                if (entity.getContactHash() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getContactHash());
                }
                if (entity.getContactNameHash() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getContactNameHash());
                }
                if (entity.getPhoneNumberHash() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getPhoneNumberHash());
                }
                if (entity.getEmailAddressHash() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.getEmailAddressHash());
                }
                if (entity.getPostalAddressHash() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getPostalAddressHash());
                }
                if (entity.getBirthdayHash() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.getBirthdayHash());
                }
                if (entity.getNoteHash() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.getNoteHash());
                }
                if (entity.getOrganizationHash() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, entity.getOrganizationHash());
                }
                if (entity.getPhotoHash() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, entity.getPhotoHash());
                }
                if (entity.getWebsiteHash() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, entity.getWebsiteHash());
                }
            }
        };
        this.__insertionAdapterOfHashedContact_1 = new EntityInsertionAdapter<HashedContact>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                // Same columns and placeholder order as the ignore variant; only the conflict
                // clause differs, which is what lets one bind body serve both statements.
                return "INSERT OR REPLACE INTO `contact_changelog` (`rawContactId`,`accountName`,`accountType`,`lastModified`,`lastSynced`,`deleted`,`contactHash`,`contactNameHash`,`phoneNumberHash`,`emailAddressHash`,`postalAddressHash`,`birthdayHash`,`noteHash`,`organizationHash`,`photoHash`,`websiteHash`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Binds exactly like the OR IGNORE adapter; if a column is added, both bind bodies and
            // both column lists must change together or the placeholders will shift.
            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement,
                    @NonNull final HashedContact entity) {
                statement.bindLong(1, entity.getRawContactId());
                if (entity.getAccountName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getAccountName());
                }
                if (entity.getAccountType() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getAccountType());
                }
                statement.bindLong(4, entity.getLastModified());
                statement.bindLong(5, entity.getLastSynced());
                final int _tmp;
                // Same 1 or 0 encoding of the deleted flag as the other adapters, so rows written
                // by either insert path are read back identically.
                _tmp = entity.getDeleted() ? 1 : 0;
                statement.bindLong(6, _tmp);
                if (entity.getContactHash() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getContactHash());
                }
                if (entity.getContactNameHash() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getContactNameHash());
                }
                if (entity.getPhoneNumberHash() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getPhoneNumberHash());
                }
                if (entity.getEmailAddressHash() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.getEmailAddressHash());
                }
                if (entity.getPostalAddressHash() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getPostalAddressHash());
                }
                if (entity.getBirthdayHash() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.getBirthdayHash());
                }
                if (entity.getNoteHash() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.getNoteHash());
                }
                if (entity.getOrganizationHash() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, entity.getOrganizationHash());
                }
                if (entity.getPhotoHash() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, entity.getPhotoHash());
                }
                if (entity.getWebsiteHash() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, entity.getWebsiteHash());
                }
            }
        };
        this.__updateAdapterOfHashedContact = new EntityDeletionOrUpdateAdapter<HashedContact>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                // Sets all sixteen columns, rawContactId included, and uses a seventeenth
                // placeholder for the WHERE key. OR ABORT makes a constraint violation fail the
                // statement instead of skipping the row.
                return "UPDATE OR ABORT `contact_changelog` SET `rawContactId` = ?,`accountName` = ?,`accountType` = ?,`lastModified` = ?,`lastSynced` = ?,`deleted` = ?,`contactHash` = ?,`contactNameHash` = ?,`phoneNumberHash` = ?,`emailAddressHash` = ?,`postalAddressHash` = ?,`birthdayHash` = ?,`noteHash` = ?,`organizationHash` = ?,`photoHash` = ?,`websiteHash` = ? WHERE `rawContactId` = ?";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement,
                    @NonNull final HashedContact entity) {
                // Placeholders 1 to 16 match the SET list in the same order as the inserts, so a
                // stored row ends up holding every field of the entity, including null hashes.
                statement.bindLong(1, entity.getRawContactId());
                if (entity.getAccountName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getAccountName());
                }
                if (entity.getAccountType() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getAccountType());
                }
                statement.bindLong(4, entity.getLastModified());
                statement.bindLong(5, entity.getLastSynced());
                // Same 1 or 0 encoding of the deleted flag as in the inserts, so the deleted = 0
                // and deleted = 1 filters keep working after an update.
                final int _tmp;
                _tmp = entity.getDeleted() ? 1 : 0;
                statement.bindLong(6, _tmp);
                if (entity.getContactHash() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getContactHash());
                }
                if (entity.getContactNameHash() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getContactNameHash());
                }
                if (entity.getPhoneNumberHash() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getPhoneNumberHash());
                }
                if (entity.getEmailAddressHash() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.getEmailAddressHash());
                }
                if (entity.getPostalAddressHash() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getPostalAddressHash());
                }
                if (entity.getBirthdayHash() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.getBirthdayHash());
                }
                if (entity.getNoteHash() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.getNoteHash());
                }
                if (entity.getOrganizationHash() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, entity.getOrganizationHash());
                }
                if (entity.getPhotoHash() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, entity.getPhotoHash());
                }
                if (entity.getWebsiteHash() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, entity.getWebsiteHash());
                }
                // The WHERE key is bound from the same getter as placeholder 1, so this path can
                // never change a row's rawContactId; it only rewrites the other fields of the
                // matching row.
                statement.bindLong(17, entity.getRawContactId());
            }
        };
        this.__preparedStmtOfDeleteContactsMarkedForDeletion = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // Removes only rows already flagged deleted = 1 for the given account. Under SQL
                // comparison rules a null account name or type matches nothing, so passing null
                // deletes no rows.
                final String _query = "DELETE FROM contact_changelog WHERE `deleted` = 1 AND accountName = ? AND accountType = ?";
                return _query;
            }
        };
        this.__preparedStmtOfMarkAllSynced = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // Stamps every row of the account, deleted rows included, with the same lastSynced
                // value. A row modified later than this timestamp will again satisfy lastSynced <
                // lastModified.
                final String _query = "UPDATE contact_changelog SET lastSynced = ? WHERE accountName = ? AND accountType = ?";
                return _query;
            }
        };
    }

    // Inserts the whole list in one transaction, so either every new row is written or, if any
    // insert throws, none are. Returns one row id per entity in input order; rows ignored on
    // conflict are not written.
    @Override
    public List<Long> insertNewContacts(final List<HashedContact> contacts) {
        // Room check that fails if this blocking call is made while a coroutine-based transaction
        // is suspended on this database, which could otherwise deadlock.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final List<Long> _result = __insertionAdapterOfHashedContact.insertAndReturnIdsList(contacts);
            // The transaction is marked successful only after all inserts return; endTransaction
            // in the finally block then commits, or rolls back if an exception skipped this line.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    // Writes the whole list in one transaction with the OR REPLACE statement, so existing rows are
    // overwritten by full entities and new ones are added. Returns one row id per entity in input
    // order.
    @Override
    public List<Long> insertOrUpdateContacts(final List<HashedContact> contacts) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final List<Long> _result = __insertionAdapterOfHashedContact_1.insertAndReturnIdsList(contacts);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    // Applies all updates in one transaction, matching each entity by rawContactId; the count of
    // changed rows is not returned, so callers cannot tell which ids were missing.
    @Override
    public void updateExistingContacts(final List<HashedContact> updates) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Runs the UPDATE once per entity; an empty list opens and commits an empty
            // transaction.
            __updateAdapterOfHashedContact.handleMultiple(updates);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Purges soft-deleted rows for one account and returns how many rows were removed; zero when
    // nothing was flagged or an account value is null.
    @Override
    public int deleteContactsMarkedForDeletion(final String accountName, final String accountType) {
        __db.assertNotSuspendingTransaction();
        // Acquiring hands out the shared compiled statement; it must be released in every path,
        // which the outer finally guarantees.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteContactsMarkedForDeletion.acquire();
        int _argIndex = 1;
        // Null is bound as SQL NULL rather than as text, so the comparison in the WHERE clause is
        // never true for it.
        if (accountName == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, accountName);
        }
        _argIndex = 2;
        if (accountType == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, accountType);
        }
        // Two nested finally blocks: the inner one ends the transaction even when the delete
        // throws, and the outer one then returns the statement to the shared slot.
        try {
            __db.beginTransaction();
            try {
                // executeUpdateDelete returns the number of rows the DELETE removed, which is
                // passed straight back to the caller.
                final int _result = _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
                return _result;
            } finally {
                __db.endTransaction();
            }
        } finally {
            __preparedStmtOfDeleteContactsMarkedForDeletion.release(_stmt);
        }
    }

    // Sets lastSynced to the given timestamp on every row of the account and returns the number of
    // rows changed. For example, with five rows stored and a timestamp of 500, it returns 5, and a
    // row with lastModified 400 is no longer out of sync.
    @Override
    public int markAllSynced(final String accountName, final String accountType, final long timestamp) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfMarkAllSynced.acquire();
        int _argIndex = 1;
        // Placeholder order follows the SQL text: the timestamp is 1 because SET comes before
        // WHERE, then account name 2 and account type 3.
        _stmt.bindLong(_argIndex, timestamp);
        _argIndex = 2;
        if (accountName == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, accountName);
        }
        _argIndex = 3;
        if (accountType == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, accountType);
        }
        // Same structure as the delete: the transaction ends before the shared statement is
        // released, even when the update throws.
        try {
            __db.beginTransaction();
            try {
                final int _result = _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
                return _result;
            } finally {
                __db.endTransaction();
            }
        } finally {
            __preparedStmtOfMarkAllSynced.release(_stmt);
        }
    }

    // Returns every row of the account that is not soft-deleted. There is no ORDER BY, so callers
    // must not rely on the order of the list.
    @Override
    public List<HashedContact> getAllContacts(final String accountName, final String accountType) {
        final String _sql = "\n"
                + "    SELECT * FROM contact_changelog \n"
                + "    WHERE deleted = 0 \n"
                + "        AND accountName = ? \n"
                + "        AND accountType = ?\n"
                + "    ";
        // Borrows a pooled query object sized for two arguments; it is handed back by release in
        // the finally block below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (accountName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, accountName);
        }
        _argIndex = 2;
        if (accountType == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, accountType);
        }
        // Reads run without an explicit transaction, so each call sees the table as of its own
        // single query.
        __db.assertNotSuspendingTransaction();
        // Runs the query without a cancellation signal; the cursor must be closed on every path,
        // which the finally block does.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Indexes are looked up by name because SELECT * leaves column order to the table
            // definition; a missing column throws here before any row is read.
            final int _cursorIndexOfRawContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "rawContactId");
            final int _cursorIndexOfAccountName = CursorUtil.getColumnIndexOrThrow(_cursor, "accountName");
            final int _cursorIndexOfAccountType = CursorUtil.getColumnIndexOrThrow(_cursor, "accountType");
            final int _cursorIndexOfLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModified");
            final int _cursorIndexOfLastSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSynced");
            final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
            final int _cursorIndexOfContactHash = CursorUtil.getColumnIndexOrThrow(_cursor, "contactHash");
            final int _cursorIndexOfContactNameHash = CursorUtil.getColumnIndexOrThrow(_cursor, "contactNameHash");
            final int _cursorIndexOfPhoneNumberHash = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumberHash");
            final int _cursorIndexOfEmailAddressHash = CursorUtil.getColumnIndexOrThrow(_cursor, "emailAddressHash");
            final int _cursorIndexOfPostalAddressHash = CursorUtil.getColumnIndexOrThrow(_cursor, "postalAddressHash");
            final int _cursorIndexOfBirthdayHash = CursorUtil.getColumnIndexOrThrow(_cursor, "birthdayHash");
            final int _cursorIndexOfNoteHash = CursorUtil.getColumnIndexOrThrow(_cursor, "noteHash");
            final int _cursorIndexOfOrganizationHash = CursorUtil.getColumnIndexOrThrow(_cursor, "organizationHash");
            final int _cursorIndexOfPhotoHash = CursorUtil.getColumnIndexOrThrow(_cursor, "photoHash");
            final int _cursorIndexOfWebsiteHash = CursorUtil.getColumnIndexOrThrow(_cursor, "websiteHash");
            // Sizes the list from the cursor row count, so an account with no rows yields an empty
            // list, never null.
            final List<HashedContact> _result = new ArrayList<HashedContact>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final HashedContact _item;
                final long _tmpRawContactId;
                _tmpRawContactId = _cursor.getLong(_cursorIndexOfRawContactId);
                final String _tmpAccountName;
                if (_cursor.isNull(_cursorIndexOfAccountName)) {
                    _tmpAccountName = null;
                } else {
                    _tmpAccountName = _cursor.getString(_cursorIndexOfAccountName);
                }
                final String _tmpAccountType;
                if (_cursor.isNull(_cursorIndexOfAccountType)) {
                    _tmpAccountType = null;
                } else {
                    _tmpAccountType = _cursor.getString(_cursorIndexOfAccountType);
                }
                final long _tmpLastModified;
                _tmpLastModified = _cursor.getLong(_cursorIndexOfLastModified);
                final long _tmpLastSynced;
                _tmpLastSynced = _cursor.getLong(_cursorIndexOfLastSynced);
                final boolean _tmpDeleted;
                final int _tmp;
                // The flag is read as an int and any nonzero value counts as deleted, so a stored
                // 2 would read back as true.
                _tmp = _cursor.getInt(_cursorIndexOfDeleted);
                _tmpDeleted = _tmp != 0;
                final String _tmpContactHash;
                if (_cursor.isNull(_cursorIndexOfContactHash)) {
                    _tmpContactHash = null;
                } else {
                    _tmpContactHash = _cursor.getString(_cursorIndexOfContactHash);
                }
                final String _tmpContactNameHash;
                if (_cursor.isNull(_cursorIndexOfContactNameHash)) {
                    _tmpContactNameHash = null;
                } else {
                    _tmpContactNameHash = _cursor.getString(_cursorIndexOfContactNameHash);
                }
                final String _tmpPhoneNumberHash;
                if (_cursor.isNull(_cursorIndexOfPhoneNumberHash)) {
                    _tmpPhoneNumberHash = null;
                } else {
                    _tmpPhoneNumberHash = _cursor.getString(_cursorIndexOfPhoneNumberHash);
                }
                final String _tmpEmailAddressHash;
                if (_cursor.isNull(_cursorIndexOfEmailAddressHash)) {
                    _tmpEmailAddressHash = null;
                } else {
                    _tmpEmailAddressHash = _cursor.getString(_cursorIndexOfEmailAddressHash);
                }
                final String _tmpPostalAddressHash;
                if (_cursor.isNull(_cursorIndexOfPostalAddressHash)) {
                    _tmpPostalAddressHash = null;
                } else {
                    _tmpPostalAddressHash = _cursor.getString(_cursorIndexOfPostalAddressHash);
                }
                final String _tmpBirthdayHash;
                if (_cursor.isNull(_cursorIndexOfBirthdayHash)) {
                    _tmpBirthdayHash = null;
                } else {
                    _tmpBirthdayHash = _cursor.getString(_cursorIndexOfBirthdayHash);
                }
                final String _tmpNoteHash;
                if (_cursor.isNull(_cursorIndexOfNoteHash)) {
                    _tmpNoteHash = null;
                } else {
                    _tmpNoteHash = _cursor.getString(_cursorIndexOfNoteHash);
                }
                final String _tmpOrganizationHash;
                if (_cursor.isNull(_cursorIndexOfOrganizationHash)) {
                    _tmpOrganizationHash = null;
                } else {
                    _tmpOrganizationHash = _cursor.getString(_cursorIndexOfOrganizationHash);
                }
                final String _tmpPhotoHash;
                if (_cursor.isNull(_cursorIndexOfPhotoHash)) {
                    _tmpPhotoHash = null;
                } else {
                    _tmpPhotoHash = _cursor.getString(_cursorIndexOfPhotoHash);
                }
                final String _tmpWebsiteHash;
                if (_cursor.isNull(_cursorIndexOfWebsiteHash)) {
                    _tmpWebsiteHash = null;
                } else {
                    _tmpWebsiteHash = _cursor.getString(_cursorIndexOfWebsiteHash);
                }
                // Every column read above is passed in table order; rows with NULL hash columns
                // keep them as null fields.
                _item = new HashedContact(_tmpRawContactId,_tmpAccountName,_tmpAccountType,_tmpLastModified,_tmpLastSynced,_tmpDeleted,_tmpContactHash,_tmpContactNameHash,_tmpPhoneNumberHash,_tmpEmailAddressHash,_tmpPostalAddressHash,_tmpBirthdayHash,_tmpNoteHash,_tmpOrganizationHash,_tmpPhotoHash,_tmpWebsiteHash);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closes the cursor before handing the pooled query back, so the query object is
            // released only after its results are no longer read.
            _cursor.close();
            _statement.release();
        }
    }

    // Same rows as getAllContacts, not soft-deleted and within the account, but with an explicit
    // column list. Columns are then read by fixed position instead of looked up by name.
    @Override
    public List<HashedContact> getAllContactsForComparison(final String accountName,
            final String accountType) {
        final String _sql = "\n"
                + "    SELECT \n"
                + "        rawContactId, accountName, accountType, lastModified, lastSynced, deleted, \n"
                + "        contactHash, contactNameHash, phoneNumberHash, emailAddressHash, postalAddressHash, \n"
                + "        birthdayHash, noteHash, organizationHash, photoHash, websiteHash\n"
                + "    FROM contact_changelog \n"
                + "    WHERE deleted = 0 \n"
                + "        AND accountName = ? \n"
                + "        AND accountType = ?\n"
                + "    ";
        // Two placeholders, account name then account type, bound in the order they appear in the
        // WHERE clause.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (accountName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, accountName);
        }
        _argIndex = 2;
        if (accountType == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, accountType);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // No index lookups are needed here because the SELECT list fixes each column's
            // position; reordering that list without changing the indexes below would put values
            // in the wrong fields.
            final List<HashedContact> _result = new ArrayList<HashedContact>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final HashedContact _item;
                final long _tmpRawContactId;
                // Position 0 is rawContactId, 1 and 2 are the account values, 3 and 4 the
                // timestamps, 5 the deleted flag and 6 to 15 the hashes, matching the SELECT list.
                _tmpRawContactId = _cursor.getLong(0);
                final String _tmpAccountName;
                if (_cursor.isNull(1)) {
                    _tmpAccountName = null;
                } else {
                    _tmpAccountName = _cursor.getString(1);
                }
                final String _tmpAccountType;
                if (_cursor.isNull(2)) {
                    _tmpAccountType = null;
                } else {
                    _tmpAccountType = _cursor.getString(2);
                }
                final long _tmpLastModified;
                _tmpLastModified = _cursor.getLong(3);
                final long _tmpLastSynced;
                _tmpLastSynced = _cursor.getLong(4);
                final boolean _tmpDeleted;
                final int _tmp;
                // Any nonzero value at position 5 reads as deleted; the WHERE clause already
                // limits results to rows with deleted = 0.
                _tmp = _cursor.getInt(5);
                _tmpDeleted = _tmp != 0;
                final String _tmpContactHash;
                if (_cursor.isNull(6)) {
                    _tmpContactHash = null;
                } else {
                    _tmpContactHash = _cursor.getString(6);
                }
                final String _tmpContactNameHash;
                if (_cursor.isNull(7)) {
                    _tmpContactNameHash = null;
                } else {
                    _tmpContactNameHash = _cursor.getString(7);
                }
                final String _tmpPhoneNumberHash;
                if (_cursor.isNull(8)) {
                    _tmpPhoneNumberHash = null;
                } else {
                    _tmpPhoneNumberHash = _cursor.getString(8);
                }
                final String _tmpEmailAddressHash;
                if (_cursor.isNull(9)) {
                    _tmpEmailAddressHash = null;
                } else {
                    _tmpEmailAddressHash = _cursor.getString(9);
                }
                final String _tmpPostalAddressHash;
                if (_cursor.isNull(10)) {
                    _tmpPostalAddressHash = null;
                } else {
                    _tmpPostalAddressHash = _cursor.getString(10);
                }
                final String _tmpBirthdayHash;
                if (_cursor.isNull(11)) {
                    _tmpBirthdayHash = null;
                } else {
                    _tmpBirthdayHash = _cursor.getString(11);
                }
                final String _tmpNoteHash;
                if (_cursor.isNull(12)) {
                    _tmpNoteHash = null;
                } else {
                    _tmpNoteHash = _cursor.getString(12);
                }
                final String _tmpOrganizationHash;
                if (_cursor.isNull(13)) {
                    _tmpOrganizationHash = null;
                } else {
                    _tmpOrganizationHash = _cursor.getString(13);
                }
                final String _tmpPhotoHash;
                if (_cursor.isNull(14)) {
                    _tmpPhotoHash = null;
                } else {
                    _tmpPhotoHash = _cursor.getString(14);
                }
                final String _tmpWebsiteHash;
                if (_cursor.isNull(15)) {
                    _tmpWebsiteHash = null;
                } else {
                    _tmpWebsiteHash = _cursor.getString(15);
                }
                // Built with the same argument order as the other readers, so callers can compare
                // these objects field by field with ones built elsewhere.
                _item = new HashedContact(_tmpRawContactId,_tmpAccountName,_tmpAccountType,_tmpLastModified,_tmpLastSynced,_tmpDeleted,_tmpContactHash,_tmpContactNameHash,_tmpPhoneNumberHash,_tmpEmailAddressHash,_tmpPostalAddressHash,_tmpBirthdayHash,_tmpNoteHash,_tmpOrganizationHash,_tmpPhotoHash,_tmpWebsiteHash);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Returns the account's rows whose lastModified is strictly greater than lastSynced. There is
    // no deleted filter, so soft-deleted rows are included. For example, lastModified 200 with
    // lastSynced 150 is returned, while equal values of 200 and 200 are not.
    @Override
    public List<HashedContact> getOutOfSyncContacts(final String accountName, final String accountType) {
        final String _sql = "\n"
                + "    SELECT * FROM contact_changelog \n"
                + "    WHERE accountName = ? \n"
                + "      AND accountType = ? \n"
                + "      AND lastSynced < lastModified\n"
                + "    ";
        // Two arguments, account name and account type; the timestamp comparison is between
        // columns and needs no binding.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (accountName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, accountName);
        }
        _argIndex = 2;
        if (accountType == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, accountType);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Name-based index lookup, as in getAllContacts, because the query selects every
            // column with SELECT *.
            final int _cursorIndexOfRawContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "rawContactId");
            final int _cursorIndexOfAccountName = CursorUtil.getColumnIndexOrThrow(_cursor, "accountName");
            final int _cursorIndexOfAccountType = CursorUtil.getColumnIndexOrThrow(_cursor, "accountType");
            final int _cursorIndexOfLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModified");
            final int _cursorIndexOfLastSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSynced");
            final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
            final int _cursorIndexOfContactHash = CursorUtil.getColumnIndexOrThrow(_cursor, "contactHash");
            final int _cursorIndexOfContactNameHash = CursorUtil.getColumnIndexOrThrow(_cursor, "contactNameHash");
            final int _cursorIndexOfPhoneNumberHash = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumberHash");
            final int _cursorIndexOfEmailAddressHash = CursorUtil.getColumnIndexOrThrow(_cursor, "emailAddressHash");
            final int _cursorIndexOfPostalAddressHash = CursorUtil.getColumnIndexOrThrow(_cursor, "postalAddressHash");
            final int _cursorIndexOfBirthdayHash = CursorUtil.getColumnIndexOrThrow(_cursor, "birthdayHash");
            final int _cursorIndexOfNoteHash = CursorUtil.getColumnIndexOrThrow(_cursor, "noteHash");
            final int _cursorIndexOfOrganizationHash = CursorUtil.getColumnIndexOrThrow(_cursor, "organizationHash");
            final int _cursorIndexOfPhotoHash = CursorUtil.getColumnIndexOrThrow(_cursor, "photoHash");
            final int _cursorIndexOfWebsiteHash = CursorUtil.getColumnIndexOrThrow(_cursor, "websiteHash");
            final List<HashedContact> _result = new ArrayList<HashedContact>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final HashedContact _item;
                final long _tmpRawContactId;
                _tmpRawContactId = _cursor.getLong(_cursorIndexOfRawContactId);
                final String _tmpAccountName;
                if (_cursor.isNull(_cursorIndexOfAccountName)) {
                    _tmpAccountName = null;
                } else {
                    _tmpAccountName = _cursor.getString(_cursorIndexOfAccountName);
                }
                final String _tmpAccountType;
                if (_cursor.isNull(_cursorIndexOfAccountType)) {
                    _tmpAccountType = null;
                } else {
                    _tmpAccountType = _cursor.getString(_cursorIndexOfAccountType);
                }
                final long _tmpLastModified;
                _tmpLastModified = _cursor.getLong(_cursorIndexOfLastModified);
                final long _tmpLastSynced;
                _tmpLastSynced = _cursor.getLong(_cursorIndexOfLastSynced);
                final boolean _tmpDeleted;
                final int _tmp;
                // The flag may be 1 here because soft-deleted rows pass the filter; callers must
                // check the deleted field to tell a removal from an edit.
                _tmp = _cursor.getInt(_cursorIndexOfDeleted);
                _tmpDeleted = _tmp != 0;
                final String _tmpContactHash;
                if (_cursor.isNull(_cursorIndexOfContactHash)) {
                    _tmpContactHash = null;
                } else {
                    _tmpContactHash = _cursor.getString(_cursorIndexOfContactHash);
                }
                final String _tmpContactNameHash;
                if (_cursor.isNull(_cursorIndexOfContactNameHash)) {
                    _tmpContactNameHash = null;
                } else {
                    _tmpContactNameHash = _cursor.getString(_cursorIndexOfContactNameHash);
                }
                final String _tmpPhoneNumberHash;
                if (_cursor.isNull(_cursorIndexOfPhoneNumberHash)) {
                    _tmpPhoneNumberHash = null;
                } else {
                    _tmpPhoneNumberHash = _cursor.getString(_cursorIndexOfPhoneNumberHash);
                }
                final String _tmpEmailAddressHash;
                if (_cursor.isNull(_cursorIndexOfEmailAddressHash)) {
                    _tmpEmailAddressHash = null;
                } else {
                    _tmpEmailAddressHash = _cursor.getString(_cursorIndexOfEmailAddressHash);
                }
                final String _tmpPostalAddressHash;
                if (_cursor.isNull(_cursorIndexOfPostalAddressHash)) {
                    _tmpPostalAddressHash = null;
                } else {
                    _tmpPostalAddressHash = _cursor.getString(_cursorIndexOfPostalAddressHash);
                }
                final String _tmpBirthdayHash;
                if (_cursor.isNull(_cursorIndexOfBirthdayHash)) {
                    _tmpBirthdayHash = null;
                } else {
                    _tmpBirthdayHash = _cursor.getString(_cursorIndexOfBirthdayHash);
                }
                final String _tmpNoteHash;
                if (_cursor.isNull(_cursorIndexOfNoteHash)) {
                    _tmpNoteHash = null;
                } else {
                    _tmpNoteHash = _cursor.getString(_cursorIndexOfNoteHash);
                }
                final String _tmpOrganizationHash;
                if (_cursor.isNull(_cursorIndexOfOrganizationHash)) {
                    _tmpOrganizationHash = null;
                } else {
                    _tmpOrganizationHash = _cursor.getString(_cursorIndexOfOrganizationHash);
                }
                final String _tmpPhotoHash;
                if (_cursor.isNull(_cursorIndexOfPhotoHash)) {
                    _tmpPhotoHash = null;
                } else {
                    _tmpPhotoHash = _cursor.getString(_cursorIndexOfPhotoHash);
                }
                final String _tmpWebsiteHash;
                if (_cursor.isNull(_cursorIndexOfWebsiteHash)) {
                    _tmpWebsiteHash = null;
                } else {
                    _tmpWebsiteHash = _cursor.getString(_cursorIndexOfWebsiteHash);
                }
                // Maps each row in full, including the timestamps, so the caller can see both
                // values that put it out of sync.
                _item = new HashedContact(_tmpRawContactId,_tmpAccountName,_tmpAccountType,_tmpLastModified,_tmpLastSynced,_tmpDeleted,_tmpContactHash,_tmpContactNameHash,_tmpPhoneNumberHash,_tmpEmailAddressHash,_tmpPostalAddressHash,_tmpBirthdayHash,_tmpNoteHash,_tmpOrganizationHash,_tmpPhotoHash,_tmpWebsiteHash);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Looks up one row by id within one account and returns it, or null when none matches. If
    // several rows matched, only the first row read would be returned.
    @Override
    public HashedContact getHashedContact(final long rawContactId, final String accountName,
            final String accountType) {
        final String _sql = "\n"
                + "        SELECT * FROM contact_changelog \n"
                + "        WHERE rawContactId = ? \n"
                + "          AND accountName = ? \n"
                + "          AND accountType = ?\n"
                + "        ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        // The id takes placeholder 1 because it comes first in the WHERE clause, before the
        // account name and type.
        _statement.bindLong(_argIndex, rawContactId);
        _argIndex = 2;
        if (accountName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, accountName);
        }
        _argIndex = 3;
        if (accountType == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, accountType);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfRawContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "rawContactId");
            final int _cursorIndexOfAccountName = CursorUtil.getColumnIndexOrThrow(_cursor, "accountName");
            final int _cursorIndexOfAccountType = CursorUtil.getColumnIndexOrThrow(_cursor, "accountType");
            final int _cursorIndexOfLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModified");
            final int _cursorIndexOfLastSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSynced");
            final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
            final int _cursorIndexOfContactHash = CursorUtil.getColumnIndexOrThrow(_cursor, "contactHash");
            final int _cursorIndexOfContactNameHash = CursorUtil.getColumnIndexOrThrow(_cursor, "contactNameHash");
            final int _cursorIndexOfPhoneNumberHash = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumberHash");
            final int _cursorIndexOfEmailAddressHash = CursorUtil.getColumnIndexOrThrow(_cursor, "emailAddressHash");
            final int _cursorIndexOfPostalAddressHash = CursorUtil.getColumnIndexOrThrow(_cursor, "postalAddressHash");
            final int _cursorIndexOfBirthdayHash = CursorUtil.getColumnIndexOrThrow(_cursor, "birthdayHash");
            final int _cursorIndexOfNoteHash = CursorUtil.getColumnIndexOrThrow(_cursor, "noteHash");
            final int _cursorIndexOfOrganizationHash = CursorUtil.getColumnIndexOrThrow(_cursor, "organizationHash");
            final int _cursorIndexOfPhotoHash = CursorUtil.getColumnIndexOrThrow(_cursor, "photoHash");
            final int _cursorIndexOfWebsiteHash = CursorUtil.getColumnIndexOrThrow(_cursor, "websiteHash");
            final HashedContact _result;
            // moveToFirst is false on an empty cursor, which is the only case that yields null.
            if (_cursor.moveToFirst()) {
                final long _tmpRawContactId;
                _tmpRawContactId = _cursor.getLong(_cursorIndexOfRawContactId);
                final String _tmpAccountName;
                if (_cursor.isNull(_cursorIndexOfAccountName)) {
                    _tmpAccountName = null;
                } else {
                    _tmpAccountName = _cursor.getString(_cursorIndexOfAccountName);
                }
                final String _tmpAccountType;
                if (_cursor.isNull(_cursorIndexOfAccountType)) {
                    _tmpAccountType = null;
                } else {
                    _tmpAccountType = _cursor.getString(_cursorIndexOfAccountType);
                }
                final long _tmpLastModified;
                _tmpLastModified = _cursor.getLong(_cursorIndexOfLastModified);
                final long _tmpLastSynced;
                _tmpLastSynced = _cursor.getLong(_cursorIndexOfLastSynced);
                final boolean _tmpDeleted;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfDeleted);
                _tmpDeleted = _tmp != 0;
                final String _tmpContactHash;
                if (_cursor.isNull(_cursorIndexOfContactHash)) {
                    _tmpContactHash = null;
                } else {
                    _tmpContactHash = _cursor.getString(_cursorIndexOfContactHash);
                }
                final String _tmpContactNameHash;
                if (_cursor.isNull(_cursorIndexOfContactNameHash)) {
                    _tmpContactNameHash = null;
                } else {
                    _tmpContactNameHash = _cursor.getString(_cursorIndexOfContactNameHash);
                }
                final String _tmpPhoneNumberHash;
                if (_cursor.isNull(_cursorIndexOfPhoneNumberHash)) {
                    _tmpPhoneNumberHash = null;
                } else {
                    _tmpPhoneNumberHash = _cursor.getString(_cursorIndexOfPhoneNumberHash);
                }
                final String _tmpEmailAddressHash;
                if (_cursor.isNull(_cursorIndexOfEmailAddressHash)) {
                    _tmpEmailAddressHash = null;
                } else {
                    _tmpEmailAddressHash = _cursor.getString(_cursorIndexOfEmailAddressHash);
                }
                final String _tmpPostalAddressHash;
                if (_cursor.isNull(_cursorIndexOfPostalAddressHash)) {
                    _tmpPostalAddressHash = null;
                } else {
                    _tmpPostalAddressHash = _cursor.getString(_cursorIndexOfPostalAddressHash);
                }
                final String _tmpBirthdayHash;
                if (_cursor.isNull(_cursorIndexOfBirthdayHash)) {
                    _tmpBirthdayHash = null;
                } else {
                    _tmpBirthdayHash = _cursor.getString(_cursorIndexOfBirthdayHash);
                }
                final String _tmpNoteHash;
                if (_cursor.isNull(_cursorIndexOfNoteHash)) {
                    _tmpNoteHash = null;
                } else {
                    _tmpNoteHash = _cursor.getString(_cursorIndexOfNoteHash);
                }
                final String _tmpOrganizationHash;
                if (_cursor.isNull(_cursorIndexOfOrganizationHash)) {
                    _tmpOrganizationHash = null;
                } else {
                    _tmpOrganizationHash = _cursor.getString(_cursorIndexOfOrganizationHash);
                }
                final String _tmpPhotoHash;
                if (_cursor.isNull(_cursorIndexOfPhotoHash)) {
                    _tmpPhotoHash = null;
                } else {
                    _tmpPhotoHash = _cursor.getString(_cursorIndexOfPhotoHash);
                }
                final String _tmpWebsiteHash;
                if (_cursor.isNull(_cursorIndexOfWebsiteHash)) {
                    _tmpWebsiteHash = null;
                } else {
                    _tmpWebsiteHash = _cursor.getString(_cursorIndexOfWebsiteHash);
                }
                _result = new HashedContact(_tmpRawContactId,_tmpAccountName,_tmpAccountType,_tmpLastModified,_tmpLastSynced,_tmpDeleted,_tmpContactHash,_tmpContactNameHash,_tmpPhoneNumberHash,_tmpEmailAddressHash,_tmpPostalAddressHash,_tmpBirthdayHash,_tmpNoteHash,_tmpOrganizationHash,_tmpPhotoHash,_tmpWebsiteHash);
            } else {
                // No match, or a null account value, which the "=" comparison never matches.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Soft-deletes every row of the account whose id is not in currentIds, setting deleted = 1 and
    // lastModified to the timestamp, and returns the number of rows changed. Rows already flagged
    // are stamped again.
    @Override
    public int markDeletedContactsNotIn(final String accountName, final String accountType,
            final List<Long> currentIds, final long timestamp) {
        __db.assertNotSuspendingTransaction();
        // The SQL is assembled on each call because the number of placeholders in the NOT IN list
        // depends on the size of currentIds.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("\n");
        _stringBuilder.append("    UPDATE contact_changelog ");
        _stringBuilder.append("\n");
        _stringBuilder.append("    SET deleted = 1, ");
        _stringBuilder.append("\n");
        _stringBuilder.append("        lastModified = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" ");
        _stringBuilder.append("\n");
        _stringBuilder.append("    WHERE rawContactId NOT IN (");
        final int _inputSize = currentIds.size();
        // Appends one comma-separated "?" per id. An empty list gives NOT IN (), which SQLite
        // treats as an empty set, so every row of the account is marked deleted.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        _stringBuilder.append("\n");
        _stringBuilder.append("        AND accountName = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" ");
        _stringBuilder.append("\n");
        _stringBuilder.append("        AND accountType = ");
        _stringBuilder.append("?");
        _stringBuilder.append("\n");
        String _sql = _stringBuilder.toString();
        // Compiled fresh on each call rather than shared, since the text changes with the list
        // length.
        SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        // Placeholder layout: 1 is the timestamp, 2 to 1+n are the ids, 2+n is the account name
        // and 3+n is the account type. For example, with ids [10, 11, 12], n is 3, the ids take 2
        // to 4, the name 5 and the type 6.
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, timestamp);
        _argIndex = 2;
        for (Long _item : currentIds) {
            // A null id is bound as SQL NULL. Under SQL rules, NOT IN with a NULL in the list is
            // never true, so any null entry means no row is updated.
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        // Sets the index from the list size rather than trusting the loop counter, which gives the
        // same value, 2 + n, once the loop has bound all n ids.
        _argIndex = 2 + _inputSize;
        if (accountName == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, accountName);
        }
        _argIndex = 3 + _inputSize;
        if (accountType == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, accountType);
        }
        // The transaction covers only the execution, so binding errors above leave no transaction
        // open.
        __db.beginTransaction();
        try {
            // The stamped lastModified makes these rows show up in getOutOfSyncContacts whenever
            // the timestamp is later than their lastSynced.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    // Reports that no type converters are needed: every column maps to a long, an int flag or a
    // string.
    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
