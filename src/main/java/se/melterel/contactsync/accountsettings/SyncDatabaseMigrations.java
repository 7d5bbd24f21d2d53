/*
 * Upgrades the Room database for this sync code from schema version 24 to version 37, one
 * Migration constant per version step. Each constant holds a start and end version and runs its
 * SQL inside one transaction, so a step either applies in full or leaves the database as it was.
 * The steps depend on each other's results: later steps read, rebuild or drop tables and views
 * that earlier steps created or kept. An upgrade from 24 therefore has to pass through every step
 * in version order, once the constants are registered with Room. The only shared state is the
 * static logger, which each step uses for debug messages.
 */
package se.melterel.contactsync.accountsettings;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class SyncDatabaseMigrations {

    /**
     * Shared by every migration below and used only for debug messages, so logging has no effect
     * on what any step does to the database.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(SyncDatabaseMigrations.class);

    /**
     * The class only holds the migration constants, and the private constructor stops it from
     * being instantiated.
     */
    private SyncDatabaseMigrations() {
    }

    /**
     * Gives contactmappings a composite primary key on (_contactid, _genid). SQLite's ALTER TABLE
     * cannot add a primary key to an existing table, so the table is rebuilt by rename, create,
     * copy and drop.
     */
    static final Migration MIGRATION_24_25 = new Migration(24, 25) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            LOGGER.debug("Adding primary keys to table contactmappings.");
            // Every migration follows this pattern: endTransaction in the finally block commits
            // only if setTransactionSuccessful was reached, so an exception from any statement
            // rolls back all earlier statements, including the rename.
            database.beginTransaction();
            try {
            // Renaming first frees the name contactmappings for the new table while keeping the
            // rows available to copy from.
            database.execSQL("ALTER TABLE contactmappings RENAME TO old_contactmappings;");
            database.execSQL(
                    "CREATE TABLE contactmappings (_accountname TEXT NOT NULL, _accounttype TEXT NOT NULL, _contactid TEXT NOT NULL, _genid TEXT NOT NULL, PRIMARY KEY(_contactid, _genid))");
            // SELECT * copies columns by position, so the old table must have exactly these four
            // columns in this order. If two rows share the same (_contactid, _genid) pair, the
            // insert breaks the new primary key, the statement throws, and the whole step rolls
            // back.
            database.execSQL(
                    "INSERT INTO contactmappings SELECT * FROM old_contactmappings;");
            database.execSQL("DROP TABLE old_contactmappings;");
            database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }
    };

    /**
     * Rebuilds imagehashes in the same way, with a key on _contactid alone. An old table that
     * holds two hash rows for one contact id therefore makes the copy fail and the step roll back.
     */
    static final Migration MIGRATION_25_26 = new Migration(25, 26) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            LOGGER.debug("Adding primary keys to table imagehash.");
            database.beginTransaction();
            try {
            database.execSQL("ALTER TABLE imagehashes RENAME TO old_imagehashes;");
            database.execSQL("CREATE TABLE imagehashes (_contactid TEXT NOT NULL, _hash TEXT NOT NULL, PRIMARY KEY(_contactid))");
            database.execSQL("INSERT INTO imagehashes SELECT * FROM old_imagehashes;");
            database.execSQL("DROP TABLE old_imagehashes;");
            database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }
    };

    /**
     * Drops the database_registry view and creates it again. The drop comes first because CREATE
     * VIEW without IF NOT EXISTS fails when a view with that name already exists.
     */
    static final Migration MIGRATION_26_27 = new Migration(26, 27) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            LOGGER.debug("Recreate database registry view.");
            database.beginTransaction();
            try {
            database.execSQL("DROP VIEW IF EXISTS database_registry;");
            // The inner join keeps only database rows whose _registryid matches a registry row,
            // and the WHERE clause keeps only registries with _syncable=1. A database row with no
            // registry row, or with a non-syncable one, does not appear in the view.
            database.execSQL("CREATE VIEW `database_registry` AS " +
                    "SELECT database.*, " +
                    "registry._name as _name, " +
                    "registry._classname as _classname, " +
                    "registry._packagename as _packagename, " +
                    "registry._changelog as _changelog, " +
                    "registry._clienturi as _clienturi, " +
                    "registry._mimeType as _mimeType, " +
                    "registry._icon as _icon, " +
                    "registry._authority as _authority, " +
                    "registry._description as _description, " +
                    "registry._syncable as _syncable " +
                    "FROM database " +
                    "INNER JOIN registry ON database._registryid=registry._id " +
                    "WHERE registry._syncable=1");
            database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }
    };

    /**
     * Drops a fixed list of triggers. IF EXISTS turns each statement into a no-op when that
     * trigger is absent, so the step succeeds whatever subset of these triggers the database
     * holds.
     */
    static final Migration MIGRATION_27_28 = new Migration(27, 28) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            LOGGER.debug("Remove all database triggers.");
            database.beginTransaction();
            try {
            database.execSQL("DROP TRIGGER IF EXISTS tr_i_server;");
            database.execSQL("DROP TRIGGER IF EXISTS tr_u_server;");
            database.execSQL("DROP TRIGGER IF EXISTS tr_i_registry;");
            database.execSQL("DROP TRIGGER IF EXISTS tr_u_registry;");
            database.execSQL("DROP TRIGGER IF EXISTS tr_d_registry;");
            database.execSQL("DROP TRIGGER IF EXISTS tr_fki_serverdatabase;");
            database.execSQL("DROP TRIGGER IF EXISTS tr_fku_serverdatabase;");
            database.execSQL("DROP TRIGGER IF EXISTS tr_fkd_serverdatabase;");
            database.execSQL("DROP TRIGGER IF EXISTS tr_fki_registrydatabase;");
            database.execSQL("DROP TRIGGER IF EXISTS tr_fku_registrydatabase;");
            database.execSQL("DROP TRIGGER IF EXISTS tr_fkd_registrydatabase;");
            database.execSQL("DROP TRIGGER IF EXISTS tr_i_registrydatabase;");
            database.execSQL("DROP TRIGGER IF EXISTS tr_i_serverdatabase;");
            database.execSQL("DROP TRIGGER IF EXISTS tr_valid_su;");
            database.execSQL("DROP TRIGGER IF EXISTS tr_valid_si;");
            database.execSQL("DROP TRIGGER IF EXISTS tr_valid_du;");
            database.execSQL("DROP TRIGGER IF EXISTS tr_valid_di;");
            database.execSQL("DROP TRIGGER IF EXISTS tr_valid_dd;");
            database.execSQL("DROP TRIGGER IF EXISTS tr_u_database;");
            database.execSQL("DROP TRIGGER IF EXISTS tr_fki_databasehash;");
            database.execSQL("DROP TRIGGER IF EXISTS tr_fku_databasehash;");
            database.execSQL("DROP TRIGGER IF EXISTS tr_fkd_databasehash;");
            database.execSQL("DROP TRIGGER IF EXISTS tr_fki_databasemappings;");
            database.execSQL("DROP TRIGGER IF EXISTS tr_fku_databasemappings;");
            database.execSQL("DROP TRIGGER IF EXISTS tr_fkd_databasemappings;");
            database.execSQL("DROP TRIGGER IF EXISTS tr_fki_databasesr;");
            database.execSQL("DROP TRIGGER IF EXISTS tr_fku_databasesr;");
            database.execSQL("DROP TRIGGER IF EXISTS tr_fkd_databasesr;");
            database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }
    };

    /**
     * Removes the sr table, with no data copied anywhere. IF EXISTS lets the step succeed when the
     * table was never created.
     */
    static final Migration MIGRATION_28_29 = new Migration(28, 29) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            LOGGER.debug("Drop table sr (SuspendResume).");
            database.beginTransaction();
            try {
            database.execSQL("DROP TABLE IF EXISTS sr;");
            database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }
    };

    /**
     * Removes the mappings table outright, and IF EXISTS covers databases that never had it.
     */
    static final Migration MIGRATION_29_30 = new Migration(29, 30) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            LOGGER.debug("Drop table mappings.");
            database.beginTransaction();
            try {
            database.execSQL("DROP TABLE IF EXISTS mappings;");
            database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }
    };

    /**
     * Removes the view that version 27 recreated, so from version 31 on the schema has no
     * database_registry view.
     */
    static final Migration MIGRATION_30_31 = new Migration(30, 31) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            LOGGER.debug("Drop view database_registry.");
            database.beginTransaction();
            try {
            database.execSQL("DROP VIEW IF EXISTS database_registry;");
            database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }
    };

    /**
     * Creates sync_settings and fills it from the legacy database and server tables. It must run
     * before MIGRATION_33_34, which drops those source tables.
     */
    static final Migration MIGRATION_31_32 = new Migration(31, 32) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            LOGGER.debug("Migrate table sync settings.");
            database.beginTransaction();
            try {
            database.execSQL("CREATE TABLE IF NOT EXISTS `sync_settings` (" +
                    "`id` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "`created` INTEGER NOT NULL, " +
                    "`last_modified` INTEGER NOT NULL, " +
                    "`last_synchronized` INTEGER NOT NULL, " +
                    "`client_anchor` TEXT, " +
                    "`user_id` TEXT NOT NULL, " +
                    "`password` TEXT NOT NULL, " +
                    "`sync_uri` TEXT NOT NULL, " +
                    "`auto_sync` INTEGER NOT NULL DEFAULT 1, " +
                    "`devinf_sent` INTEGER NOT NULL DEFAULT 0, " +
                    "`devinf_received` INTEGER NOT NULL DEFAULT 0" +
                    ")");
            // The unique index allows only one settings row per user_id. The INSERT below is
            // subject to it as well.
            database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_sync_settings_user_id` " +
                    "ON `sync_settings` (`user_id`)");
            // The inner join pairs database rows filtered on _serveruri = 'con' with server rows
            // where _accountid = _id, and database rows without a matching server row are skipped.
            // Both created and last_modified get the same computed now, and auto_sync is forced to
            // 1. Two joined rows with the same _serveruser violate the unique index and abort the
            // step. now is milliseconds since the Unix epoch: 2440587.5 is the Julian day of
            // 1970-01-01, so julianday 2440588.5 gives 1 day × 86400000 = 86400000.
            database.execSQL(
                    "INSERT INTO sync_settings (created, last_modified, last_synchronized, client_anchor, user_id, password, sync_uri, auto_sync, devinf_sent, devinf_received) " +
                            "SELECT now, now, _lastsynchronized, _clientanchor, _serveruser, _serverpassword, _serveruri, 1, _devinfsent, _devinfreceived FROM " +
                            "(SELECT _accountid, _created, _lastmodified, _clientanchor, CAST((julianday('now') - 2440587.5)*86400000 AS INTEGER) as now FROM " +
                            "database WHERE _serveruri = 'con') JOIN " +
                            "(SELECT _id, _lastsynchronized, _serveruser, _serverpassword, _serveruri, _devinfsent, _devinfreceived FROM server) ON _accountid = _id");
            database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }
    };

    /**
     * Rebuilds hash with an explicit column list, so any column of old_hash not named in the
     * INSERT is left behind. The new table keeps _id as an AUTOINCREMENT primary key.
     */
    static final Migration MIGRATION_32_33 = new Migration(32, 33) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            LOGGER.debug("Drop column databaseId from table hash.");
            database.beginTransaction();
            try {
            database.execSQL("ALTER TABLE hash RENAME TO old_hash;");
            database.execSQL("CREATE TABLE IF NOT EXISTS `hash` (" +
                    "`_id` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "`_path` INTEGER NOT NULL, " +
                    "`_hash` TEXT, " +
                    "`_mark` INTEGER, " +
                    "`_recv` INTEGER DEFAULT 0, " +
                    "`_sent` INTEGER DEFAULT 0, " +
                    "`_delete` INTEGER DEFAULT 0, " +
                    "`_sub` TEXT DEFAULT 'null'" +
                    ")");
            // Copying _id explicitly keeps existing row ids unchanged instead of letting
            // AUTOINCREMENT assign new ones.
            database.execSQL("INSERT INTO hash (_id, _path, _hash, _mark, _recv, _sent, _delete, _sub) " +
                    "SELECT _id, _path, _hash, _mark, _recv, _sent, _delete, _sub FROM old_hash;");
            database.execSQL("DROP TABLE old_hash;");
            database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }
    };

    /**
     * Drops the legacy database, registry and server tables. This is safe to do only after
     * MIGRATION_31_32 has copied their settings into sync_settings.
     */
    static final Migration MIGRATION_33_34 = new Migration(33, 34) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            LOGGER.debug("Drop tables database, registry and server.");
            database.beginTransaction();
            try {
            database.execSQL("DROP TABLE IF EXISTS database;");
            database.execSQL("DROP TABLE IF EXISTS registry;");
            database.execSQL("DROP TABLE IF EXISTS server;");
            database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }
    };

    /**
     * Replaces the old per-contact tracking tables with contact_changelog. Nothing from
     * imagehashes, contactmappings or hash is copied, so the new table starts empty and its rows
     * must be rebuilt later.
     */
    static final Migration MIGRATION_34_35 = new Migration(34, 35) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            LOGGER.debug("Dropping ImageHashes and ContactMappings tables, and creating contact_changelog table.");
            database.beginTransaction();
            try {
                // Drop the ImageHashes table
                database.execSQL("DROP TABLE IF EXISTS imagehashes;");
                LOGGER.debug("Dropped table imagehashes.");

                // Drop the ContactMappings table
                database.execSQL("DROP TABLE IF EXISTS contactmappings;");
                LOGGER.debug("Dropped table contactmappings.");

                // Drop the Hash table
                database.execSQL("DROP TABLE IF EXISTS hash;");
                LOGGER.debug("Dropped table hash.");

                // Create the ContactChangelog table
                database.execSQL("CREATE TABLE IF NOT EXISTS `contact_changelog` ("
                        + "`rawContactId` INTEGER NOT NULL, "
                        + "`accountName` TEXT NOT NULL, "
                        + "`accountType` TEXT NOT NULL, "
                        + "`lastModified` INTEGER NOT NULL, "
                        + "`lastSynced` INTEGER NOT NULL, "
                        + "`deleted` INTEGER NOT NULL, "
                        + "`contactHash` TEXT NOT NULL, "
                        + "`contactNameHash` TEXT NOT NULL, "
                        + "`phoneNumberHash` TEXT NOT NULL, "
                        + "`emailAddressHash` TEXT NOT NULL, "
                        + "`postalAddressHash` TEXT NOT NULL, "
                        + "`birthdayHash` TEXT NOT NULL, "
                        + "`noteHash` TEXT NOT NULL, "
                        + "`organizationHash` TEXT NOT NULL, "
                        + "`photoHash` TEXT NOT NULL, "
                        + "`websiteHash` TEXT NOT NULL, "
                        + "PRIMARY KEY(`rawContactId`)"
                        + ");");
                LOGGER.debug("Created table contact_changelog.");

                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }
    };

    static final Migration MIGRATION_35_36 = new Migration(35, 36) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            LOGGER.debug("Adding column serverPhotoHash to contact_changelog table.");
            database.beginTransaction();
            try {
                // SQLite requires a default when ADD COLUMN declares NOT NULL, so every existing
                // row gets the empty string as its serverPhotoHash.
                database.execSQL("ALTER TABLE contact_changelog ADD COLUMN serverPhotoHash TEXT NOT NULL DEFAULT ''");
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }
    };

    /**
     * A migration that moves the column serverPhotoHash to its own table.
     */
    static final Migration MIGRATION_36_37 = new Migration(36, 37) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // The table is rebuilt by create, copy, drop and rename, so the column is removed
            // without ALTER TABLE dropping it in place.
            LOGGER.debug("Moving serverPhotoHash to its own table.");
            database.beginTransaction();
            try {
                // Create the new ServerPhotoMetadata table
                database.execSQL("CREATE TABLE IF NOT EXISTS `server_photo_metadata` (" +
                        "`rawContactId` INTEGER NOT NULL, " +
                        "`accountName` TEXT NOT NULL, " +
                        "`accountType` TEXT NOT NULL, " +
                        "`serverPhotoHash` TEXT, " +
                        "PRIMARY KEY(`rawContactId`, `accountName`, `accountType`)" +
                        ")");
                LOGGER.debug("Created table server_photo_metadata.");

                // Copy the serverPhotoHash from contact_changelog to server_photo_metadata
                database.execSQL("INSERT INTO server_photo_metadata (rawContactId, accountName, accountType, serverPhotoHash) " +
                        "SELECT rawContactId, accountName, accountType, serverPhotoHash " +
                        "FROM contact_changelog");
                LOGGER.debug("Copied serverPhotoHash data to new table.");

                // Create a new ContactChangelog table
                database.execSQL("CREATE TABLE IF NOT EXISTS `contact_changelog_new` ("
                        + "`rawContactId` INTEGER NOT NULL, "
                        + "`accountName` TEXT NOT NULL, "
                        + "`accountType` TEXT NOT NULL, "
                        + "`lastModified` INTEGER NOT NULL, "
                        + "`lastSynced` INTEGER NOT NULL, "
                        + "`deleted` INTEGER NOT NULL, "
                        + "`contactHash` TEXT NOT NULL, "
                        + "`contactNameHash` TEXT NOT NULL, "
                        + "`phoneNumberHash` TEXT NOT NULL, "
                        + "`emailAddressHash` TEXT NOT NULL, "
                        + "`postalAddressHash` TEXT NOT NULL, "
                        + "`birthdayHash` TEXT NOT NULL, "
                        + "`noteHash` TEXT NOT NULL, "
                        + "`organizationHash` TEXT NOT NULL, "
                        + "`photoHash` TEXT NOT NULL, "
                        + "`websiteHash` TEXT NOT NULL, "
                        + "PRIMARY KEY(`rawContactId`)"
                        + ")");
                LOGGER.debug("Created new contact_changelog table.");

                // Copy all data from the old contact_changelog table to the new table
                database.execSQL("INSERT INTO contact_changelog_new (rawContactId, accountName, accountType, "
                        + "lastModified, lastSynced, deleted, contactHash, contactNameHash, phoneNumberHash, "
                        + "emailAddressHash, postalAddressHash, birthdayHash, noteHash, "
                        + "organizationHash, photoHash, websiteHash) "
                        + "SELECT rawContactId, accountName, accountType, lastModified, "
                        + "lastSynced, deleted, contactHash, contactNameHash, phoneNumberHash, "
                        + "emailAddressHash, postalAddressHash, birthdayHash, noteHash, "
                        + "organizationHash, photoHash, websiteHash "
                        + "FROM contact_changelog");
                LOGGER.debug("Copied data to new contact_changelog table.");

                // Drop the old contact_changelog table
                database.execSQL("DROP TABLE contact_changelog");
                LOGGER.debug("Dropped old contact_changelog table.");

                // Rename the new contact_changelog table to the original name
                database.execSQL("ALTER TABLE contact_changelog_new RENAME TO contact_changelog");
                LOGGER.debug("Renamed new contact_changelog table.");

                // One commit covers both the new server_photo_metadata table and the rebuilt
                // contact_changelog, so a failure at any earlier statement leaves version 36's
                // schema untouched.
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }
    };

}
