/*
 * Defines a SQLite database of three tables (sync_settings, contact_changelog,
 * server_photo_metadata) and hands out one DAO per table. On open, RoomOpenHelper uses the
 * delegate: it creates the tables on a fresh file or runs migrations, checks each table's live
 * schema against the expected shape, and then stores the database and starts invalidation
 * tracking. DAO accessors build each DAO lazily once and share it across threads through volatile
 * fields. clearAllTables empties all three tables in one transaction and then compacts the file.
 */
package se.melterel.contactsync.accountsettings;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import se.melterel.contactsync.accountsettings.dao.ContactSyncSettingsDao;
import se.melterel.contactsync.accountsettings.dao.ContactSyncSettingsDao_Impl;
import se.melterel.contactsync.sync.data.contacts.changelog.ContactDao;
import se.melterel.contactsync.sync.data.contacts.changelog.ContactDao_Impl;
import se.melterel.contactsync.sync.data.contacts.entity.ServerPhotoMetadataDao;
import se.melterel.contactsync.sync.data.contacts.entity.ServerPhotoMetadataDao_Impl;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SyncDatabase_Impl extends SyncDatabase {
  // Written once under the lock in contactSyncSettingsDao(). Volatile lets the unlocked first
  // check see a fully built instance.
  private volatile ContactSyncSettingsDao _contactSyncSettingsDao;

  private volatile ContactDao _contactDao;

  private volatile ServerPhotoMetadataDao _serverPhotoMetadataDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 37 is the schema version passed to RoomOpenHelper, which compares it with the version stored
    // in the file to pick between creating tables, running a Migration, or a destructive rebuild.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(37) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // auto_sync defaults to 1 and both devinf flags default to 0, so rows inserted without
        // them start with auto sync on and no device info exchanged. These DEFAULT texts must
        // match the defaults declared in onValidateSchema or validation fails.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sync_settings` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `created` INTEGER NOT NULL, `last_modified` INTEGER NOT NULL, `last_synchronized` INTEGER NOT NULL, `client_anchor` TEXT, `user_id` TEXT NOT NULL, `password` TEXT NOT NULL, `sync_uri` TEXT NOT NULL, `auto_sync` INTEGER NOT NULL DEFAULT 1, `devinf_sent` INTEGER NOT NULL DEFAULT 0, `devinf_received` INTEGER NOT NULL DEFAULT 0)");
        // The unique index allows at most one settings row per user_id, so inserting a second row
        // with the same user_id hits a constraint conflict.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_sync_settings_user_id` ON `sync_settings` (`user_id`)");
        // The primary key is rawContactId alone, so a raw contact keeps one changelog row even
        // though accountName and accountType are stored beside it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `contact_changelog` (`rawContactId` INTEGER NOT NULL, `accountName` TEXT NOT NULL, `accountType` TEXT NOT NULL, `lastModified` INTEGER NOT NULL, `lastSynced` INTEGER NOT NULL, `deleted` INTEGER NOT NULL, `contactHash` TEXT NOT NULL, `contactNameHash` TEXT NOT NULL, `phoneNumberHash` TEXT NOT NULL, `emailAddressHash` TEXT NOT NULL, `postalAddressHash` TEXT NOT NULL, `birthdayHash` TEXT NOT NULL, `noteHash` TEXT NOT NULL, `organizationHash` TEXT NOT NULL, `photoHash` TEXT NOT NULL, `websiteHash` TEXT NOT NULL, PRIMARY KEY(`rawContactId`))");
        // Unlike contact_changelog, the key here is the triple (rawContactId, accountName,
        // accountType). The same raw contact id can therefore hold one photo hash per account.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `server_photo_metadata` (`rawContactId` INTEGER NOT NULL, `accountName` TEXT NOT NULL, `accountType` TEXT NOT NULL, `serverPhotoHash` TEXT, PRIMARY KEY(`rawContactId`, `accountName`, `accountType`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The stored identity hash must equal the first hash passed to RoomOpenHelper below.
        // Changing one without the other makes every open fail the identity check.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4b28dfb32021fc3b70393ae1ece837c9')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // The tables are dropped in the same order they are created; RoomOpenHelper calls this
        // during destructive rebuilds, before createAllTables.
        _db.execSQL("DROP TABLE IF EXISTS `sync_settings`");
        _db.execSQL("DROP TABLE IF EXISTS `contact_changelog`");
        _db.execSQL("DROP TABLE IF EXISTS `server_photo_metadata`");
        // mCallbacks stays null when the database was built without callbacks, so every loop over
        // it is guarded.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase has to be set before the invalidation tracker is started, because the tracker
        // works through this database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Triggers that keep full-text-search tables in sync are dropped before migration so they
        // cannot fire on tables a migration rewrites.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Each table is checked in turn (sync_settings, contact_changelog, server_photo_metadata) by
      // comparing an expected TableInfo with TableInfo.read. The first mismatch returns a failure
      // whose message holds both shapes, and the remaining tables are not checked.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsSyncSettings = new HashMap<String, TableInfo.Column>(11);
        // Column arguments are name, SQL type, notNull, primary-key position (0 when not in the
        // key) and default. id has notNull false because the CREATE statement declares no NOT NULL
        // on it.
        _columnsSyncSettings.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSyncSettings.put("created", new TableInfo.Column("created", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSyncSettings.put("last_modified", new TableInfo.Column("last_modified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSyncSettings.put("last_synchronized", new TableInfo.Column("last_synchronized", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSyncSettings.put("client_anchor", new TableInfo.Column("client_anchor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSyncSettings.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSyncSettings.put("password", new TableInfo.Column("password", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSyncSettings.put("sync_uri", new TableInfo.Column("sync_uri", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The default is compared as text, so "1" must match DEFAULT 1 in the CREATE statement.
        _columnsSyncSettings.put("auto_sync", new TableInfo.Column("auto_sync", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY));
        _columnsSyncSettings.put("devinf_sent", new TableInfo.Column("devinf_sent", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsSyncSettings.put("devinf_received", new TableInfo.Column("devinf_received", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSyncSettings = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSyncSettings = new HashSet<TableInfo.Index>(1);
        // The expected index must be unique, on user_id only, ascending, to match the CREATE
        // UNIQUE INDEX statement.
        _indicesSyncSettings.add(new TableInfo.Index("index_sync_settings_user_id", true, Arrays.asList("user_id"), Arrays.asList("ASC")));
        final TableInfo _infoSyncSettings = new TableInfo("sync_settings", _columnsSyncSettings, _foreignKeysSyncSettings, _indicesSyncSettings);
        final TableInfo _existingSyncSettings = TableInfo.read(_db, "sync_settings");
        if (!_infoSyncSettings.equals(_existingSyncSettings)) {
          return new RoomOpenHelper.ValidationResult(false, "sync_settings(se.melterel.contactsync.accountsettings.entities.ContactSyncSettings).\n"
                  + " Expected:\n" + _infoSyncSettings + "\n"
                  + " Found:\n" + _existingSyncSettings);
        }
        final HashMap<String, TableInfo.Column> _columnsContactChangelog = new HashMap<String, TableInfo.Column>(16);
        _columnsContactChangelog.put("rawContactId", new TableInfo.Column("rawContactId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContactChangelog.put("accountName", new TableInfo.Column("accountName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContactChangelog.put("accountType", new TableInfo.Column("accountType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContactChangelog.put("lastModified", new TableInfo.Column("lastModified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContactChangelog.put("lastSynced", new TableInfo.Column("lastSynced", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContactChangelog.put("deleted", new TableInfo.Column("deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContactChangelog.put("contactHash", new TableInfo.Column("contactHash", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContactChangelog.put("contactNameHash", new TableInfo.Column("contactNameHash", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContactChangelog.put("phoneNumberHash", new TableInfo.Column("phoneNumberHash", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContactChangelog.put("emailAddressHash", new TableInfo.Column("emailAddressHash", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContactChangelog.put("postalAddressHash", new TableInfo.Column("postalAddressHash", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContactChangelog.put("birthdayHash", new TableInfo.Column("birthdayHash", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContactChangelog.put("noteHash", new TableInfo.Column("noteHash", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContactChangelog.put("organizationHash", new TableInfo.Column("organizationHash", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContactChangelog.put("photoHash", new TableInfo.Column("photoHash", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContactChangelog.put("websiteHash", new TableInfo.Column("websiteHash", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysContactChangelog = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesContactChangelog = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoContactChangelog = new TableInfo("contact_changelog", _columnsContactChangelog, _foreignKeysContactChangelog, _indicesContactChangelog);
        final TableInfo _existingContactChangelog = TableInfo.read(_db, "contact_changelog");
        if (!_infoContactChangelog.equals(_existingContactChangelog)) {
          return new RoomOpenHelper.ValidationResult(false, "contact_changelog(se.melterel.contactsync.sync.data.contacts.entity.HashedContact).\n"
                  + " Expected:\n" + _infoContactChangelog + "\n"
                  + " Found:\n" + _existingContactChangelog);
        }
        final HashMap<String, TableInfo.Column> _columnsServerPhotoMetadata = new HashMap<String, TableInfo.Column>(4);
        _columnsServerPhotoMetadata.put("rawContactId", new TableInfo.Column("rawContactId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // Positions 1, 2 and 3 follow the order of columns in PRIMARY KEY(rawContactId,
        // accountName, accountType); reordering the key breaks validation.
        _columnsServerPhotoMetadata.put("accountName", new TableInfo.Column("accountName", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerPhotoMetadata.put("accountType", new TableInfo.Column("accountType", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerPhotoMetadata.put("serverPhotoHash", new TableInfo.Column("serverPhotoHash", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysServerPhotoMetadata = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesServerPhotoMetadata = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoServerPhotoMetadata = new TableInfo("server_photo_metadata", _columnsServerPhotoMetadata, _foreignKeysServerPhotoMetadata, _indicesServerPhotoMetadata);
        final TableInfo _existingServerPhotoMetadata = TableInfo.read(_db, "server_photo_metadata");
        if (!_infoServerPhotoMetadata.equals(_existingServerPhotoMetadata)) {
          return new RoomOpenHelper.ValidationResult(false, "server_photo_metadata(se.melterel.contactsync.sync.data.contacts.entity.ServerPhotoMetadata).\n"
                  + " Expected:\n" + _infoServerPhotoMetadata + "\n"
                  + " Found:\n" + _existingServerPhotoMetadata);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "4b28dfb32021fc3b70393ae1ece837c9", "4092c4bffd814477988b5121c35574f4");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The configured factory decides which SQLite open helper backs the database; the callback
    // built above drives create, migrate, validate and open.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only these three table names are observed, so query observers are told of changes to them
    // alone. There are no shadow tables or views to map.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "sync_settings","contact_changelog","server_photo_metadata");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless main-thread queries were allowed, because the
    // deletes and VACUUM block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The three deletes share one transaction, so a failure partway leaves all tables unchanged
      // when endTransaction rolls back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `sync_settings`");
      _db.execSQL("DELETE FROM `contact_changelog`");
      _db.execSQL("DELETE FROM `server_photo_metadata`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint moves logged pages into the main file.
      // VACUUM then runs only when no outer transaction is still open, because SQLite rejects
      // VACUUM inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the type converter classes its implementation needs, so the base
    // class can check that those converters were supplied.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ContactSyncSettingsDao.class, ContactSyncSettingsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ContactDao.class, ContactDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ServerPhotoMetadataDao.class, ServerPhotoMetadataDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migrations are declared, so both the spec set and the migration list are empty.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  // Double-checked locking: the unlocked read serves the common case, and the second check under
  // the lock stops two threads from each building a DAO.
  @Override
  public ContactSyncSettingsDao contactSyncSettingsDao() {
    if (_contactSyncSettingsDao != null) {
      return _contactSyncSettingsDao;
    } else {
      synchronized(this) {
        if(_contactSyncSettingsDao == null) {
          _contactSyncSettingsDao = new ContactSyncSettingsDao_Impl(this);
        }
        return _contactSyncSettingsDao;
      }
    }
  }

  // Uses the same lazy, locked pattern as contactSyncSettingsDao(), with _contactDao.
  @Override
  public ContactDao contactDao() {
    if (_contactDao != null) {
      return _contactDao;
    } else {
      synchronized(this) {
        if(_contactDao == null) {
          _contactDao = new ContactDao_Impl(this);
        }
        return _contactDao;
      }
    }
  }

  // Uses the same lazy, locked pattern, with _serverPhotoMetadataDao.
  @Override
  public ServerPhotoMetadataDao serverPhotoMetadataDao() {
    if (_serverPhotoMetadataDao != null) {
      return _serverPhotoMetadataDao;
    } else {
      synchronized(this) {
        if(_serverPhotoMetadataDao == null) {
          _serverPhotoMetadataDao = new ServerPhotoMetadataDao_Impl(this);
        }
        return _serverPhotoMetadataDao;
      }
    }
  }
}
