package se.melterel.contactsync.accountsettings.entities;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A row of the imagehashes table: the photo hash of one raw contact.
 */
@Entity(tableName = "imagehashes")
public class ImageHash {

    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "_contactid")
    public String contactId = "";

    @NonNull
    @ColumnInfo(name = "_hash")
    public String hash = "";
}
