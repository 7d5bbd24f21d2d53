/*
 * Defines the account selection strings and a fixed column projection for querying raw contacts
 * together with their data rows. It also defines index constants that name positions in that
 * projection. Each COLUMN_ constant must equal its column's index in PROJECTION, so adding,
 * removing or reordering entries means renumbering the constants and DATA_KEYS.
 */
@file:JvmName("ContactRepositoryImplKt")

package se.melterel.contactsync.sync.data.contacts.data

import android.provider.ContactsContract.CommonDataKinds.GroupMembership
import android.provider.ContactsContract.Data
import android.provider.ContactsContract.RawContacts

private const val MY_CONTACTS = "My Contacts"
/**
 * Both placeholders bind in order, account name then account type; the two variants below also
 * filter on the deleted flag, 1 for deleted rows and 0 for live ones.
 */
const val ACCOUNT_SELECTION = "account_name=? AND account_type=?"
const val ACCOUNT_SELECTION_DELETED = "account_name=? AND account_type=? AND deleted=1"
const val ACCOUNT_SELECTION_NOT_DELETED = "account_name=? AND account_type=? AND deleted=0"
const val QUERY_CHUNKED_SIZE = 500

/** Names of the data columns, in the order they appear in PROJECTION.  */
val DATA_KEYS = arrayOf(
    "data1",
    "data2",
    "data3",
    "data4",
    "data5",
    "data6",
    "data7",
    "data8",
    "data9",
    "data10",
    "data11",
    "data12",
    "data13",
    "data14",
    "data15",
    "data_sync1",
    "data_sync2",
    "data_sync3",
    "data_sync4"
)

val PROJECTION = arrayOf(
    RawContacts.ACCOUNT_NAME,
    RawContacts.ACCOUNT_TYPE,
    RawContacts.SOURCE_ID,
    RawContacts.VERSION,
    RawContacts.DIRTY,
    RawContacts.Entity.DATA_ID,
    Data.MIMETYPE,
    Data.DATA1,
    Data.DATA2,
    Data.DATA3,
    Data.DATA4,
    Data.DATA5,
    Data.DATA6,
    Data.DATA7,
    Data.DATA8,
    Data.DATA9,
    Data.DATA10,
    Data.DATA11,
    Data.DATA12,
    Data.DATA13,
    Data.DATA14,
    Data.DATA15,
    Data.SYNC1,
    Data.SYNC2,
    Data.SYNC3,
    Data.SYNC4,
    RawContacts._ID,
    Data.IS_PRIMARY,
    Data.IS_SUPER_PRIMARY,
    Data.DATA_VERSION,
    GroupMembership.GROUP_SOURCE_ID,
    RawContacts.SYNC1,
    RawContacts.SYNC2,
    RawContacts.SYNC3,
    RawContacts.SYNC4,
    RawContacts.DELETED,
    Data.CONTACT_ID,
    Data.STARRED
)

const val COLUMN_ACCOUNT_NAME = 0
const val COLUMN_ACCOUNT_TYPE = 1
const val COLUMN_SOURCE_ID = 2
const val COLUMN_VERSION = 3
const val COLUMN_DIRTY = 4
const val COLUMN_DATA_ID = 5
const val COLUMN_MIMETYPE = 6
/**
 * Data.DATA1 to DATA15 sit at 7 to 21 and Data.SYNC1 to SYNC4 at 22 to 25, so DATA_KEYS[i] names
 * column COLUMN_DATA1 + i; for example data_sync1 is index 15 in DATA_KEYS and column 22.
 */
const val COLUMN_DATA1 = 7
const val COLUMN_RAW_CONTACT_ID = 26
const val COLUMN_IS_PRIMARY = 27
const val COLUMN_IS_SUPER_PRIMARY = 28
const val COLUMN_DATA_VERSION = 29
const val COLUMN_GROUP_SOURCE_ID = 30
/**
 * These index the raw-contact sync columns at 31 to 34, not the data-row sync columns at 22 to 25.
 */
const val COLUMN_SYNC1 = 31
const val COLUMN_SYNC2 = 32
const val COLUMN_SYNC3 = 33
const val COLUMN_SYNC4 = 34
const val COLUMN_DELETED = 35
const val COLUMN_CONTACT_ID = 36
const val COLUMN_STARRED = 37
