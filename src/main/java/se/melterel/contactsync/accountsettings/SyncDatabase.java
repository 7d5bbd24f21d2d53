/*
 * Room database holding the contact change log, contact sync settings and server photo metadata in
 * a single file, reached through three DAO accessors. createSyncDatabase builds it with
 * step-by-step schema migrations from version 24 up to 37.
 */
package se.melterel.contactsync.accountsettings;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import se.melterel.contactsync.accountsettings.dao.ContactSyncSettingsDao;
import se.melterel.contactsync.sync.data.contacts.changelog.ContactDao;
import se.melterel.contactsync.sync.data.contacts.entity.ServerPhotoMetadataDao;

public abstract class SyncDatabase extends RoomDatabase {
    private static final String SYNC_DATABASE_NAME = "sync_account.db";

    public abstract ContactDao contactDao();

    public abstract ContactSyncSettingsDao contactSyncSettingsDao();

    public abstract ServerPhotoMetadataDao serverPhotoMetadataDao();

    public static SyncDatabase createSyncDatabase(Context context) {
        // Each migration moves the schema up one version. A database older than 24, or at any
        // version without a registered path, is dropped and recreated by the destructive fallback,
        // losing its data. Every call builds a separate instance.
        return Room.databaseBuilder(context, SyncDatabase.class, SyncDatabase.SYNC_DATABASE_NAME)
                .addMigrations(SyncDatabaseMigrations.MIGRATION_24_25,
                        SyncDatabaseMigrations.MIGRATION_25_26,
                        SyncDatabaseMigrations.MIGRATION_26_27,
                        SyncDatabaseMigrations.MIGRATION_27_28,
                        SyncDatabaseMigrations.MIGRATION_28_29,
                        SyncDatabaseMigrations.MIGRATION_29_30,
                        SyncDatabaseMigrations.MIGRATION_30_31,
                        SyncDatabaseMigrations.MIGRATION_31_32,
                        SyncDatabaseMigrations.MIGRATION_32_33,
                        SyncDatabaseMigrations.MIGRATION_33_34,
                        SyncDatabaseMigrations.MIGRATION_34_35,
                        SyncDatabaseMigrations.MIGRATION_35_36,
                        SyncDatabaseMigrations.MIGRATION_36_37
                )
                .fallbackToDestructiveMigration()
                .build();
    }
}
