/*
 * Persists and looks up one photo hash string per raw contact and account in the
 * server_photo_metadata table through Room. The constructor prepares an insert adapter, an update
 * adapter and a shared delete statement, all bound to the single RoomDatabase held in __db. Each
 * write method runs its statement inside its own transaction. get and getAll instead bind
 * arguments into a pooled query, map cursor rows into ServerPhotoMetadata objects, and release the
 * cursor and query in finally. Every lookup, update and delete matches on the triple rawContactId,
 * accountName and accountType.
 */
package se.melterel.contactsync.sync.data.contacts.entity;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ServerPhotoMetadataDao_Impl implements ServerPhotoMetadataDao {
  // Shared by every adapter, statement and query below; all transactions and cursors are opened
  // through it.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ServerPhotoMetadata> __insertionAdapterOfServerPhotoMetadata;

  private final EntityDeletionOrUpdateAdapter<ServerPhotoMetadata> __updateAdapterOfServerPhotoMetadata;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public ServerPhotoMetadataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfServerPhotoMetadata = new EntityInsertionAdapter<ServerPhotoMetadata>(__db) {
      @Override
      protected String createQuery() {
        // OR REPLACE means a new row that clashes with an existing row on a unique or primary key
        // deletes and replaces that row instead of failing the insert.
        return "INSERT OR REPLACE INTO `server_photo_metadata` (`rawContactId`,`accountName`,`accountType`,`serverPhotoHash`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ServerPhotoMetadata value) {
        // Parameters 1 to 4 follow the column order of the INSERT text; a null string goes through
        // bindNull, so the column stores SQL NULL for a missing value.
        stmt.bindLong(1, value.getRawContactId());
        if (value.getAccountName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAccountName());
        }
        if (value.getAccountType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAccountType());
        }
        if (value.getServerPhotoHash() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getServerPhotoHash());
        }
      }
    };
    this.__updateAdapterOfServerPhotoMetadata = new EntityDeletionOrUpdateAdapter<ServerPhotoMetadata>(__db) {
      @Override
      protected String createQuery() {
        // Parameters 1 to 4 are the new values and 5 to 7 repeat the key from the same object, so
        // the key columns are rewritten with their current values and in effect only
        // serverPhotoHash changes. OR ABORT makes a constraint violation fail the statement.
        return "UPDATE OR ABORT `server_photo_metadata` SET `rawContactId` = ?,`accountName` = ?,`accountType` = ?,`serverPhotoHash` = ? WHERE `rawContactId` = ? AND `accountName` = ? AND `accountType` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ServerPhotoMetadata value) {
        stmt.bindLong(1, value.getRawContactId());
        if (value.getAccountName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAccountName());
        }
        if (value.getAccountType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAccountType());
        }
        if (value.getServerPhotoHash() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getServerPhotoHash());
        }
        // A null accountName or accountType binds NULL here, and NULL = NULL is never true in SQL,
        // so such an object updates no row; the same holds for delete, get and getAll.
        stmt.bindLong(5, value.getRawContactId());
        if (value.getAccountName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAccountName());
        }
        if (value.getAccountType() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAccountType());
        }
      }
    };
    // Compiled once and reused: acquire hands the statement out and release gives it back, so the
    // next delete can rebind it.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM server_photo_metadata WHERE rawContactId = ? AND accountName = ? AND accountType = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final ServerPhotoMetadata metadata) {
    // Room's guard against running this blocking call inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the SQLite row id of the inserted or replacing row; if the insert throws,
      // setTransactionSuccessful is skipped and endTransaction rolls back.
      final long _result = __insertionAdapterOfServerPhotoMetadata.insertAndReturnId(metadata);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final ServerPhotoMetadata metadata) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns how many rows the UPDATE changed, 0 when no row has the given key.
      final int _total = __updateAdapterOfServerPhotoMetadata.handle(metadata);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final long rawContactId, final String accountName, final String accountType) {
    __db.assertNotSuspendingTransaction();
    // The outer finally returns the statement to the shared slot even if execution throws, so
    // later deletes are not left without it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, rawContactId);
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
    try {
      __db.beginTransaction();
      try {
        // Returns the number of deleted rows, 0 when nothing matches.
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public ServerPhotoMetadata get(final long rawContactId, final String accountName,
      final String accountType) {
    final String _sql = "SELECT * FROM server_photo_metadata WHERE rawContactId = ? AND accountName = ? AND accountType = ?";
    // Takes a pooled query sized for three arguments; it must be released after use, which the
    // finally below does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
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
      // Column indexes are looked up by name once before any row is read; a missing column throws
      // rather than reading the wrong field.
      final int _cursorIndexOfRawContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "rawContactId");
      final int _cursorIndexOfAccountName = CursorUtil.getColumnIndexOrThrow(_cursor, "accountName");
      final int _cursorIndexOfAccountType = CursorUtil.getColumnIndexOrThrow(_cursor, "accountType");
      final int _cursorIndexOfServerPhotoHash = CursorUtil.getColumnIndexOrThrow(_cursor, "serverPhotoHash");
      final ServerPhotoMetadata _result;
      // Only the first row is read; with no match the result is null. Example: no row for
      // rawContactId 5 in that account gives null, not an empty object.
      if(_cursor.moveToFirst()) {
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
        final String _tmpServerPhotoHash;
        if (_cursor.isNull(_cursorIndexOfServerPhotoHash)) {
          _tmpServerPhotoHash = null;
        } else {
          _tmpServerPhotoHash = _cursor.getString(_cursorIndexOfServerPhotoHash);
        }
        _result = new ServerPhotoMetadata(_tmpRawContactId,_tmpAccountName,_tmpAccountType,_tmpServerPhotoHash);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ServerPhotoMetadata> getAll(final String accountName, final String accountType) {
    final String _sql = "SELECT * FROM server_photo_metadata WHERE accountName = ? AND accountType = ?";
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
      final int _cursorIndexOfRawContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "rawContactId");
      final int _cursorIndexOfAccountName = CursorUtil.getColumnIndexOrThrow(_cursor, "accountName");
      final int _cursorIndexOfAccountType = CursorUtil.getColumnIndexOrThrow(_cursor, "accountType");
      final int _cursorIndexOfServerPhotoHash = CursorUtil.getColumnIndexOrThrow(_cursor, "serverPhotoHash");
      // Pre-sized to the row count; no matching rows yields an empty list, never null.
      final List<ServerPhotoMetadata> _result = new ArrayList<ServerPhotoMetadata>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ServerPhotoMetadata _item;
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
        final String _tmpServerPhotoHash;
        if (_cursor.isNull(_cursorIndexOfServerPhotoHash)) {
          _tmpServerPhotoHash = null;
        } else {
          _tmpServerPhotoHash = _cursor.getString(_cursorIndexOfServerPhotoHash);
        }
        _item = new ServerPhotoMetadata(_tmpRawContactId,_tmpAccountName,_tmpAccountType,_tmpServerPhotoHash);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Every column maps to a long or a String, so the DAO needs no type converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
