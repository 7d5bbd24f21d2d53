/*
 * On creation, makes sure the contacts provider has a settings row for one fixed account that
 * shows its ungrouped contacts, inserting one when the stored value is missing. isGroupVisibleSet
 * queries the settings table by that account name and type and counts any non-empty value in the
 * first row as already set. One provider client is acquired for both the check and the insert and
 * released at the end.
 */
package sync.service;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Settings;
import android.text.TextUtils;

import sync.service.log.Log;
import sync.service.maintenance.BasicMaintenanceService;

public class TelvivikMaintenanceService extends BasicMaintenanceService {
    private static final String ACCOUNT_SELECTION = Settings.ACCOUNT_NAME + "=? AND " +
            Settings.ACCOUNT_TYPE + "=?";

    @Override
    public void onCreate() {
        super.onCreate();

        ContentProviderClient client = getContentResolver().acquireContentProviderClient(
                ContactsContract.AUTHORITY_URI);

        // A null client means the contacts provider could not be reached, and both the check and
        // the insert are skipped.
        if (null != client && !isGroupVisibleSet(client)) {
            try {
                ContentValues cv = new ContentValues();
                cv.put(Settings.ACCOUNT_NAME, "Mine kontakter (Telenor)");
                cv.put(Settings.ACCOUNT_TYPE, "no.telenor.sync");
                // UNGROUPED_VISIBLE true makes this account's contacts that belong to no group
                // appear in contact lists.
                cv.put(Settings.UNGROUPED_VISIBLE, true);
                client.insert(Settings.CONTENT_URI, cv);
            } catch (RemoteException e) {
                Log.debug("SYNCML/MAINTENANCE", "could not insert content provider client");
            }
        }

        // Released on every path that acquired a client, including when the insert throws.
        if (null != client) {
            client.release();
        }
    }

    private boolean isGroupVisibleSet(ContentProviderClient client) {
        boolean groupVisibleSet = false;

        try {
            Cursor c = client.query(Settings.CONTENT_URI,
                    new String[] { Settings.UNGROUPED_VISIBLE },
                    ACCOUNT_SELECTION,
                    new String[] {
                            "Mine kontakter (Telenor)",
                            "no.telenor.sync"
                    }, null);

            if (null != c) {
                try {
                    if (c.moveToFirst()) {
                        // A stored 0 is a non-empty string too, so a row that hides ungrouped
                        // contacts still counts as set and is left alone; only a missing row or a
                        // null value leads to an insert.
                        groupVisibleSet = !TextUtils.isEmpty(c.getString(0));
                    }
                } finally {
                    c.close();
                }
            }
        } catch (RemoteException e) {
            Log.debug("SYNCML/MAINTENANCE", "could not insert content provider client");
        }

        return groupVisibleSet;
    }
}
