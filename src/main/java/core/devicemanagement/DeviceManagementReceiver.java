/*
 * Device-admin receiver whose component DeviceManagementImpl checks and removes; its enable and
 * disable callbacks only log the change and then defer to the platform base class.
 */
package core.devicemanagement;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

import sync.service.log.Log;

public class DeviceManagementReceiver extends DeviceAdminReceiver {
	private static final String TAG = 
		DeviceManagementReceiver.class.getSimpleName();

	@Override
	public void onDisabled(Context context, Intent intent) {
		Log.debug(TAG, "DeviceManagement disabled");
		super.onDisabled(context, intent);
	}

	@Override
	public void onEnabled(Context context, Intent intent) {
		Log.debug(TAG, "DeviceManagement enabled");
		super.onEnabled(context, intent);
	}

}
