/*
 * Shared tail of the login and sign-up tasks: a subclass obtains a user in doInBackground and
 * passes it to handleUser, which runs on the background thread. handleUser looks up the device for
 * that username, registers one if none exists, fetches the device settings, turns their sync
 * limits into a minimum interval in milliseconds and creates a sync account with the token and
 * server URL. The returned Settings is the task result, and null means the login stopped at some
 * step.
 */
package core.net.restclient.task;

import android.content.Context;
import android.os.AsyncTask;

import core.account.AccountManager;
import core.net.restclient.RestInterface;
import core.net.restclient.defs.Device;
import core.net.restclient.defs.Settings;
import core.net.restclient.defs.User;

import sync.service.log.Log;

public abstract class ApplicationLoginTask<Params, Progress> extends AsyncTask<Params, Progress, Settings> {

	private static final String TAG = ApplicationLoginTask.class.getSimpleName();

	protected RestInterface mRestClient;
	protected Context mContext;

	public ApplicationLoginTask(RestInterface client) {
		mRestClient = client;
	}

	@Override
	protected abstract Settings doInBackground(Params... p);
	
	protected Settings handleUser(User u) {
		
		RestInterface.RestResult<Device> deviceResult = mRestClient.getDevice(u.getUsername());
		Log.debug(TAG, "getDevice(): [deviceResult]" + deviceResult);
		Log.debug(TAG, "getDevice(): [deviceResult.getStatus()]" + ((deviceResult != null) ? deviceResult.getStatus() : "null"));
		Log.debug(TAG, "getDevice(): [deviceResult.getData()]" + ((deviceResult != null) ? deviceResult.getData() : "null"));
		
		// No device was found and we should create a new one
		if(deviceResult == null || 
			deviceResult.getStatus() == Settings.STATUS_DEVICE_DOES_NOT_EXIST ||
			deviceResult.getData() == null) {
			deviceResult = mRestClient.putDevice(u.getUsername());
			Log.debug(TAG, "putDevice(): [deviceResult]" + deviceResult);
			Log.debug(TAG, "putDevice(): [deviceResult.getStatus()]" + ((deviceResult != null) ? deviceResult.getStatus() : "null"));
			Log.debug(TAG, "putDevice(): [deviceResult.getData()]" + ((deviceResult != null) ? deviceResult.getData() : "null"));
		}
		// The device step succeeds only with status 200 and a body, whether the result came from
		// the lookup or from the creation; a 404 or empty lookup leads to creation rather than
		// failure.
		if(deviceResult != null && deviceResult.getStatus() == Settings.STATUS_OK && deviceResult.getData() != null) {
			
			// Get device settings
			RestInterface.RestResult<Settings> settingsResult = mRestClient.getSettings(u.getUsername());
			Log.debug(TAG, "getSettings(): [settingsResult]" + settingsResult);
			Log.debug(TAG, "getSettings(): [settingsResult.getStatus()]" + ((settingsResult != null) ? settingsResult.getStatus() : "null"));
			Log.debug(TAG, "getSettings(): [settingsResult.getData()]" + ((settingsResult != null) ? settingsResult.getData() : "null"));
			
			if(settingsResult != null && settingsResult.getStatus() == Settings.STATUS_OK && settingsResult.getData() != null) {
				Settings s = settingsResult.getData();
				
				String token = s.getSyncToken();
				String syncUrl = s.getSyncServerUrl();
				int minInterval = s.getMinSyncInterval();
				int maxPerHour = s.getMaxSyncsPerHour();
				
				// Calculate minimum millis between each sync
				long interval = (maxPerHour > 0) ? 60 * 60 * 1000 / maxPerHour : 0;		// Calculate millis between syncs based on max per hour
				// maxPerHour sets the spacing: 4 per hour gives 3,600,000 / 4 = 900,000 ms. A
				// positive min interval in minutes replaces that, so 30 gives 30 * 1000 * 60 =
				// 1,800,000 ms even if the hourly limit would allow more often. With neither value
				// positive, interval stays 0.
				if(minInterval > 0) {
					Log.info(TAG, "Min interval was set: " + minInterval);
					interval = minInterval * 1000 * 60;				// Convert from minutes to ms
				}
				
				Log.debug(TAG, "Creating sync account:");
				Log.debug(TAG, "[User    ]" + u.getUsername());
				// Only whether a token exists is logged here, not its value.
				Log.debug(TAG, "[Token   ]" + ((token != null) ? "<hidden>" : null));
				Log.debug(TAG, "[Sync URL]" + syncUrl);
				Log.debug(TAG, "[Min ms  ]" + interval);

				// Set up a sync account for the user
				AccountManager am = AccountManager.getInstance(mContext);
				// The account is created before the settings are returned, so a non-null task
				// result means this call has been made.
				am.createSyncAccount(u.getUsername(), token, syncUrl, interval);
				
				return s;
			} else {
				// Failed to get or read settings
				Log.error(TAG, "Failed to get/read settings:");
				Log.error(TAG, "Result = " + settingsResult);
				Log.error(TAG, "Result status = " + ((settingsResult != null) ? settingsResult.getStatus() : "null"));
				Log.error(TAG, "Result data = " + ((settingsResult != null) ? settingsResult.getData() : "null"));
			}
		} else {
			// Failed to get or read device
			Log.error(TAG, "Failed to get a device:");
			Log.error(TAG, "Result = " + deviceResult);
			Log.error(TAG, "Result status = " + ((deviceResult != null) ? deviceResult.getStatus() : "null"));
			Log.error(TAG, "Result data = " + ((deviceResult != null) ? deviceResult.getData() : "null"));

		}
		return null;
	}
}
