package se.melterel.contactsync.accountsettings.entities;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

/**
 * A row of the contactmappings table: a raw contact of a sync account and its generated id.
 */
@Entity(tableName = "contactmappings", primaryKeys = {"_contactid", "_genid"})
public class ContactMapping {

    @NonNull
    @ColumnInfo(name = "_accountname")
    public String accountName = "";

    @NonNull
    @ColumnInfo(name = "_accounttype")
    public String accountType = "";

    @NonNull
    @ColumnInfo(name = "_contactid")
    public String contactId = "";

    @NonNull
    @ColumnInfo(name = "_genid")
    public String genId = "";
}
