/*
 * Reads the legacy sync_settings rows into ContactSyncSettings objects and deletes them all,
 * through the RoomDatabase it is given. getAll builds a fresh query on each call. deleteAll reuses
 * one shared DELETE statement, acquired and released around each call, and runs it in a
 * transaction. SyncSettingsMigration reads with getAll and clears the table with deleteAll once it
 * has copied the newest row.
 */
package se.melterel.contactsync.accountsettings.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import se.melterel.contactsync.accountsettings.entities.ContactSyncSettings;

/**
 * DAO for sync_settings, written in the form Room generates.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ContactSyncSettingsDao_Impl implements ContactSyncSettingsDao {
  private final RoomDatabase __db;

  // Shared between calls; every acquire must be paired with a release.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ContactSyncSettingsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM sync_settings";
      }
    };
  }

  @Override
  public List<ContactSyncSettings> getAll() {
    // Ascending id puts the newest row last, which is the row the migration takes with lastOrNull.
    final String _sql = "SELECT * FROM sync_settings ORDER BY id ASC";
    // The query has no bind arguments, hence a count of 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room's guard against running this blocking query inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are looked up once, before the loop. A missing column throws instead of reading
      // the wrong one.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final int _cursorIndexOfLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "last_modified");
      final int _cursorIndexOfLastSynchronized = CursorUtil.getColumnIndexOrThrow(_cursor, "last_synchronized");
      final int _cursorIndexOfClientAnchor = CursorUtil.getColumnIndexOrThrow(_cursor, "client_anchor");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfSyncUri = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_uri");
      final int _cursorIndexOfAutoSync = CursorUtil.getColumnIndexOrThrow(_cursor, "auto_sync");
      final int _cursorIndexOfDevInfSent = CursorUtil.getColumnIndexOrThrow(_cursor, "devinf_sent");
      final int _cursorIndexOfDevInfReceived = CursorUtil.getColumnIndexOrThrow(_cursor, "devinf_received");
      // Sized to the row count; an empty table gives an empty list, not null.
      final List<ContactSyncSettings> _result = new ArrayList<ContactSyncSettings>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Long _tmpId;
        // id is the only integer column read as nullable here, so a NULL becomes a null Long.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final long _tmpCreated = _cursor.getLong(_cursorIndexOfCreated);
        final long _tmpLastModified = _cursor.getLong(_cursorIndexOfLastModified);
        final long _tmpLastSynchronized = _cursor.getLong(_cursorIndexOfLastSynchronized);
        final String _tmpClientAnchor;
        // A NULL anchor stays null, and the migration copies the anchor only when it is present.
        if (_cursor.isNull(_cursorIndexOfClientAnchor)) {
          _tmpClientAnchor = null;
        } else {
          _tmpClientAnchor = _cursor.getString(_cursorIndexOfClientAnchor);
        }
        final String _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        final String _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
        final String _tmpSyncUri = _cursor.getString(_cursorIndexOfSyncUri);
        // Booleans are stored as INTEGER 0 or 1.
        final boolean _tmpAutoSync = _cursor.getInt(_cursorIndexOfAutoSync) != 0;
        final boolean _tmpDevInfSent = _cursor.getInt(_cursorIndexOfDevInfSent) != 0;
        final boolean _tmpDevInfReceived = _cursor.getInt(_cursorIndexOfDevInfReceived) != 0;
        _result.add(new ContactSyncSettings(_tmpId, _tmpCreated, _tmpLastModified, _tmpLastSynchronized,
            _tmpClientAnchor, _tmpUserId, _tmpPassword, _tmpSyncUri, _tmpAutoSync, _tmpDevInfSent,
            _tmpDevInfReceived));
      }
      return _result;
    } finally {
      // Also runs when reading throws, so the cursor is closed and the query goes back to Room's
      // pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      // The delete runs in its own transaction. Without setTransactionSuccessful, endTransaction
      // rolls back, so a failing delete removes nothing.
      __db.beginTransaction();
      try {
        // Gives the number of rows removed, for example 3 for a table of three rows and 0 for an
        // empty one.
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      // Releases the shared statement even when the delete throws, so later calls can acquire it.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // Empty, because every column maps to a primitive, a boxed Long or a String that Room reads
  // without a type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
