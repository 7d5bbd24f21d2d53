/*
 * Makes sure the contacts provider has a settings row for this app's account with ungrouped
 * contacts visible. The row is keyed by the configured account name, with the package name as
 * account type. setGroupedVisible first checks permissions and acquires a provider client. It then
 * asks isUngroupedVisibleSet whether a non-empty value already exists, and inserts a row only when
 * none does.
 */
package se.melterel.contactsync.sync.maintenance;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Settings;
import android.text.TextUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.melterel.contactsync.customization.ConstantsProvider;
import se.melterel.contactsync.permission.PermissionInterface;

public class BasicSyncLibraryMaintenance implements SyncLibraryMaintenance
{

	/**
	 * Two placeholders, bound in order to the account name and then the account type.
	 */
	private static final String				ACCOUNT_SELECTION	= Settings.ACCOUNT_NAME + "=? AND "
																		+ Settings.ACCOUNT_TYPE + "=?";
	private static final Logger				LOGGER				= LoggerFactory.getLogger(BasicSyncLibraryMaintenance.class);

	private final Context					mContext;
	private final PermissionInterface		mPermissionModel;
	private final ConstantsProvider	mConstantsProvider;

	public BasicSyncLibraryMaintenance(Context context, PermissionInterface permissionModel, ConstantsProvider constantsProvider)
	{
		mContext = context;
		mPermissionModel = permissionModel;
		mConstantsProvider = constantsProvider;
	}

	@Override
	public void setGroupedVisible()
	{
		// Without the sync permissions, returns silently and does nothing.
		if (!mPermissionModel.hasRequiredSyncPermissions())
		{
			return;
		}

		ContentProviderClient client = mContext.getContentResolver().acquireContentProviderClient(ContactsContract.AUTHORITY_URI);
		if (client == null)
		{
			LOGGER.warn("Failed to set grouped visible since we could not acquire content provider client.");
			return;
		}
		try
		{
			// Any existing non-empty value counts as set, so an existing row is never overwritten,
			// whatever its value.
			if (!isUngroupedVisibleSet(client))
			{
				ContentValues values = new ContentValues();
				values.put(Settings.ACCOUNT_NAME, mConstantsProvider.getAccountName());
				values.put(Settings.ACCOUNT_TYPE, mConstantsProvider.getPackageName());
				values.put(Settings.UNGROUPED_VISIBLE, true);

				// Inserts through a URI flagged with CALLER_IS_SYNCADAPTER, so the provider treats
				// the write as coming from the sync adapter.
				Uri uri = Settings.CONTENT_URI.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();
				client.insert(uri, values);
			}
		}
		catch (RemoteException e)
		{
			// A provider failure is only logged and not rethrown. The client is still closed in
			// the finally block.
			LOGGER.warn("Could not insert content provider client");
		}
		finally
		{
			client.close();
		}
	}

	/**
	 * Reads only the first matching row. No row, a null value or an empty string all yield false.
	 */
	private boolean isUngroupedVisibleSet(ContentProviderClient client) throws RemoteException
	{
		boolean isUngroupedVisibleSet = false;
		Cursor cursor = client.query(
				Settings.CONTENT_URI,
				new String[] { Settings.UNGROUPED_VISIBLE },
				ACCOUNT_SELECTION,
				new String[] { mConstantsProvider.getAccountName(), mConstantsProvider.getPackageName() },
				null);
		try
		{
			if (cursor != null && cursor.moveToFirst())
			{
				LOGGER.debug("UNGROUPED_VISIBLE = " + cursor.getString(0));
				isUngroupedVisibleSet = !TextUtils.isEmpty(cursor.getString(0));
			}
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
		return isUngroupedVisibleSet;
	}
}
