/*
 * Starts ContactsService, and with it the contacts observer, on every broadcast this receiver
 * gets, without checking the action.
 */
package sync.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import sync.service.log.Log;

public class ContactsServiceBootReceiver extends BroadcastReceiver {
	private static final String TAG = ContactsServiceBootReceiver.class
			.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.info(TAG, "onReceive(): Starting ContactsService");
		context.startService(new Intent(context, ContactsService.class));
	}
}
